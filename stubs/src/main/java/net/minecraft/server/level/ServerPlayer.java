// Stand-in for Minecraft's server-side player: its connection (packets print what the player sees), game mode,
// respawn point, permission level, teleporting within and across levels, and taking over an old player on respawn.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer f_8924_; // server
	public final ServerPlayerGameMode f_8941_; // gameMode
	public ServerGamePacketListenerImpl f_8906_; // connection
	public ServerGamePacketListenerImpl connection; // Mojang name of f_8906_ (the same object)
	private ResourceKey<Level> respawnDimension = Level.f_46428_;
	private BlockPos respawnPosition;
	private float respawnAngle;
	private boolean respawnForced;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, profile);
		this.f_8924_ = server;
		this.f_8941_ = new ServerPlayerGameMode(this);
		this.f_8906_ = this.connection = new ServerGamePacketListenerImpl(this);
	}

	public ServerLevel m_284548_() { // serverLevel
		return (ServerLevel) m_9236_();
	}

	public ServerLevel serverLevel() {
		return m_284548_();
	}

	/** playNotifySound: a sound for this player alone, where the player stands. */
	public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) { // playNotifySound
		f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(net.minecraft.core.Holder.direct(sound), source, m_20185_(), m_20186_(), m_20189_(), volume, pitch, 0L));
	}

	// ---- game mode and permissions

	public boolean m_143403_(GameType type) { // setGameMode
		boolean changed = f_8941_.m_143473_(type);
		if (changed)
			host.Console.record("gamemode", m_7755_().getString() + " " + type);
		return changed;
	}

	@Override
	public boolean m_7500_() { // isCreative
		return f_8941_.m_9290_() == GameType.CREATIVE;
	}

	@Override
	public boolean m_5833_() { // isSpectator
		return f_8941_.m_9290_() == GameType.SPECTATOR;
	}

	/** onUpdateAbilities: the abilities packet the client would get. */
	@Override
	public void m_6885_() { // onUpdateAbilities
		host.Console.record("abilities", m_7755_().getString() + " walk " + m_150110_().m_35947_() + " fly " + m_150110_().m_35942_() + " instabuild " + m_150110_().f_35937_);
	}

	@Override
	protected int m_8088_() { // getPermissionLevel
		return f_8924_.m_129944_(m_36316_());
	}

	// ---- respawn point

	public BlockPos m_8961_() { // getRespawnPosition
		return respawnPosition;
	}

	public ResourceKey<Level> m_8963_() { // getRespawnDimension
		return respawnDimension;
	}

	public float m_8962_() { // getRespawnAngle
		return respawnAngle;
	}

	public boolean m_8964_() { // isRespawnForced
		return respawnForced;
	}

	public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) { // setRespawnPosition
		if (pos != null && sendMessage && !(pos.equals(respawnPosition) && dimension.equals(respawnDimension)))
			host.Console.out("chat", "Respawn point set");
		respawnDimension = pos == null ? Level.f_46428_ : dimension;
		respawnPosition = pos;
		respawnAngle = angle;
		respawnForced = forced;
	}

	public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
		m_9158_(dimension, pos, angle, forced, sendMessage);
	}

	@Override
	protected void bedChosen(BlockPos pos) {
		m_9158_(m_9236_().m_46472_(), pos, m_146908_(), false, true);
	}

	// ---- teleporting

	/**
	 * teleportTo: within the level the player just moves; into another level it leaves the old one (EntityLeaveLevelEvent),
	 * joins the new one (EntityJoinLevelEvent) and Forge's PlayerChangedDimensionEvent is posted.
	 */
	public void m_8999_(ServerLevel dest, double x, double y, double z, float yRot, float xRot) { // teleportTo
		if (m_5803_())
			m_6145_(true, true);
		if (dest == m_9236_()) {
			m_7678_(x, y, z, yRot, xRot);
			return;
		}
		ResourceKey<Level> from = m_9236_().m_46472_();
		m_8127_();
		m_142687_(RemovalReason.CHANGED_DIMENSION);
		revive();
		setLevel(dest);
		m_7678_(x, y, z, yRot, xRot);
		dest.m_7967_(this);
		host.Console.out("entity", m_7755_().getString() + " moved from " + from.location() + " to " + dest.m_46472_().location());
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, dest.m_46472_()));
	}

	public void teleportTo(ServerLevel dest, double x, double y, double z, float yRot, float xRot) {
		m_8999_(dest, x, y, z, yRot, xRot);
	}

	/** changeDimension: to the same coordinates in the other level (no portal search). */
	public ServerPlayer m_5489_(ServerLevel dest) { // changeDimension
		m_8999_(dest, m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
		return this;
	}

	// ---- respawn

	/** restoreFrom: the new player after death or the End takes over the old one's respawn point and persisted data. */
	public void m_9015_(ServerPlayer old, boolean keepEverything) { // restoreFrom
		m_9158_(old.respawnDimension, old.respawnPosition, old.respawnAngle, old.respawnForced, false);
		m_143403_(old.f_8941_.m_9290_());
		if (keepEverything) {
			m_150109_().m_36006_(old.m_150109_());
			m_21153_(old.m_21223_());
		}
		CompoundTag persisted = old.getPersistentData();
		if (persisted.m_128441_(PERSISTED_NBT_TAG))
			getPersistentData().m_128365_(PERSISTED_NBT_TAG, persisted.m_128423_(PERSISTED_NBT_TAG).m_6426_());
	}

	/** Forge: the part of a player's persistent data that survives respawning. */
	public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128405_("playerGameType", f_8941_.m_9290_().ordinal());
		if (respawnPosition != null) {
			tag.m_128405_("SpawnX", respawnPosition.m_123341_());
			tag.m_128405_("SpawnY", respawnPosition.m_123342_());
			tag.m_128405_("SpawnZ", respawnPosition.m_123343_());
			tag.m_128379_("SpawnForced", respawnForced);
			tag.m_128350_("SpawnAngle", respawnAngle);
			tag.m_128359_("SpawnDimension", respawnDimension.location().toString());
		}
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		if (tag.m_128441_("playerGameType"))
			f_8941_.m_143473_(GameType.values()[tag.m_128451_("playerGameType")]);
		if (tag.m_128441_("SpawnX")) {
			respawnPosition = new BlockPos(tag.m_128451_("SpawnX"), tag.m_128451_("SpawnY"), tag.m_128451_("SpawnZ"));
			respawnForced = tag.m_128471_("SpawnForced");
			respawnAngle = tag.m_128457_("SpawnAngle");
			respawnDimension = ResourceKey.create(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation(tag.m_128461_("SpawnDimension")));
		}
	}
}
