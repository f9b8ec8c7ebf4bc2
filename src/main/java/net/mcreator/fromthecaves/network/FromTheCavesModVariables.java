/*
 * Keeps a set of per-player story, debug and timer values on each real player, saves them with the
 * player, carries them across respawn and mirrors them to that player's client.
 * PlayerVariablesProvider attaches one PlayerVariables per player and saves it through writeNBT
 * and readNBT. The server-side event handlers call syncPlayerVariables, which sends a
 * PlayerVariablesSyncMessage encoded as the same NBT compound and copied field by field into the
 * client's copy. A new field must be added to the declaration, clonePlayer, writeNBT, readNBT and
 * the client handler, or its value is dropped at the step that lacks it.
 */
package net.mcreator.fromthecaves.network;

import java.util.function.Supplier;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FromTheCavesModVariables {
	/**
	 * Registers the sync message with its encoder, the buffer-reading constructor as decoder, and
	 * the client handler; syncPlayerVariables depends on this registration having run.
	 */
	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		FromTheCavesMod.addNetworkMessage(PlayerVariablesSyncMessage.class, PlayerVariablesSyncMessage::buffer, PlayerVariablesSyncMessage::new, PlayerVariablesSyncMessage::handler);
	}

	/**
	 * Registers PlayerVariables as a capability type, so PLAYER_VARIABLES_CAPABILITY can resolve
	 * through its token.
	 */
	@SubscribeEvent
	public static void init(RegisterCapabilitiesEvent event) {
		event.register(PlayerVariables.class);
	}

	/**
	 * These handlers name no bus, so they listen on the game event bus rather than the mod bus
	 * used by the outer class's setup handlers.
	 */
	@Mod.EventBusSubscriber
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
			// The send runs only when m_5776_ on the player's level is false. If the player has no
			// capability, a fresh default PlayerVariables is sent, which resets the client's copy
			// to defaults.
			if (!event.getEntity().m_9236_().m_5776_())
				(event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables())).syncPlayerVariables(event.getEntity());
		}

		/**
		 * Resends after respawn, so the client sees the values that clonePlayer carried onto the
		 * new player entity.
		 */
		@SubscribeEvent
		public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
			if (!event.getEntity().m_9236_().m_5776_())
				(event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables())).syncPlayerVariables(event.getEntity());
		}

		/**
		 * Resends on dimension change, with the same guard and default fallback as the login
		 * handler.
		 */
		@SubscribeEvent
		public static void onPlayerChangedDimensionSyncPlayerVariables(PlayerEvent.PlayerChangedDimensionEvent event) {
			if (!event.getEntity().m_9236_().m_5776_())
				(event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables())).syncPlayerVariables(event.getEntity());
		}

		/**
		 * Copies state from the old player entity to its replacement. Most fields always carry
		 * over; the three timers carry over only when the clone is not caused by death.
		 */
		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			// The original is revived first so its capability can be queried again. Without this
			// the lookup below could fall back to defaults, and every copied field would be reset.
			event.getOriginal().revive();
			// Either lookup falling back to a new PlayerVariables means copying from defaults or
			// into a throwaway object.
			PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
			PlayerVariables clone = event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
			clone.debugTensionSync = original.debugTensionSync;
			clone.debugAngerSync = original.debugAngerSync;
			clone.debugFearSync = original.debugFearSync;
			clone.tensionDebugSync = original.tensionDebugSync;
			clone.angerDebugSync = original.angerDebugSync;
			clone.tensionLevel = original.tensionLevel;
			clone.angerLevel = original.angerLevel;
			clone.debugEventsSync = original.debugEventsSync;
			clone.eventsDebugSync = original.eventsDebugSync;
			clone.debugSanitySync = original.debugSanitySync;
			clone.hasPlayedDemonStory = original.hasPlayedDemonStory;
			clone.debugCounterSync = original.debugCounterSync;
			clone.counterDebugSync = original.counterDebugSync;
			clone.metZak = original.metZak;
			clone.debugHiddenSync = original.debugHiddenSync;
			clone.hidden = original.hidden;
			clone.hiddenDebugSync = original.hiddenDebugSync;
			clone.discoveredAmos = original.discoveredAmos;
			clone.discoveredMansion = original.discoveredMansion;
			clone.discoveredLucius = original.discoveredLucius;
			clone.discoveredWarped = original.discoveredWarped;
			clone.amosDead = original.amosDead;
			clone.zakDead = original.zakDead;
			clone.luciusDead = original.luciusDead;
			clone.goingtohouseZak = original.goingtohouseZak;
			clone.followingZak = original.followingZak;
			clone.hasPlayedDemonEnragedPhase4 = original.hasPlayedDemonEnragedPhase4;
			clone.nightmareOverlayActive = original.nightmareOverlayActive;
			// On death the three timers stay at the new instance's 0, so a running knockout or
			// blackout timer ends. On a non-death clone, such as leaving the End, they continue
			// from where they were.
			if (!event.isWasDeath()) {
				clone.tickCounter = original.tickCounter;
				clone.mansionKnockoutTimer = original.mansionKnockoutTimer;
				clone.zakBlackoutTimer = original.zakBlackoutTimer;
			}
		}
	}

	/**
	 * Shared capability handle. The provider compares against it by identity, and every lookup in
	 * this class uses it.
	 */
	public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = CapabilityManager.get(new CapabilityToken<PlayerVariables>() {
	});

	/**
	 * Gives each attached player its own PlayerVariables and handles saving it with the player.
	 */
	@Mod.EventBusSubscriber
	private static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
		@SubscribeEvent
		public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
			// Only real players get the data; FakePlayer instances are skipped, so lookups on them
			// hit the orElse fallbacks. The resource key also names the saved entry.
			if (event.getObject() instanceof Player && !(event.getObject() instanceof FakePlayer))
				event.addCapability(new ResourceLocation("from_the_caves", "player_variables"), new PlayerVariablesProvider());
		}

		private final PlayerVariables playerVariables = new PlayerVariables();
		/**
		 * The optional is built once, so every getCapability call hands back the same
		 * PlayerVariables object.
		 */
		private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> playerVariables);

		@Override
		public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
			// Any other capability gets an empty optional, which sends callers to their orElse
			// default.
			return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
		}

		@Override
		public Tag serializeNBT() {
			// Called when the player is saved; the compound uses the field names as keys.
			return playerVariables.writeNBT();
		}

		@Override
		public void deserializeNBT(Tag nbt) {
			// Called when the player is loaded; readNBT expects the CompoundTag that writeNBT
			// produced.
			playerVariables.readNBT(nbt);
		}
	}

	/**
	 * Mutable holder for all per-player values. Fields are public and are read and written
	 * directly by the event handlers and the sync handler.
	 */
	public static class PlayerVariables {
		public double tickCounter = 0.0;
		public boolean debugTensionSync = false;
		public boolean debugAngerSync = false;
		public boolean debugFearSync = false;
		/**
		 * The default is a literal two-character string of double quotes, not an empty string; the
		 * other String fields that start this way share that default.
		 */
		public String tensionDebugSync = "\"\"";
		public String angerDebugSync = "\"\"";
		public double tensionLevel = 0;
		public double angerLevel = 0;
		public boolean debugEventsSync = false;
		public String eventsDebugSync = "\"\"";
		public boolean debugSanitySync = false;
		public boolean hasPlayedDemonStory = false;
		public boolean debugCounterSync = false;
		public String counterDebugSync = "\"\"";
		public boolean metZak = false;
		public boolean debugHiddenSync = false;
		public boolean hidden = false;
		public String hiddenDebugSync = "\"\"";
		public String discoveredAmos = "\"\"";
		public String discoveredMansion = "\"\"";
		public String discoveredLucius = "\"\"";
		public String discoveredWarped = "\"\"";
		public double mansionKnockoutTimer = 0;
		public boolean amosDead = false;
		public boolean zakDead = false;
		public boolean luciusDead = false;
		public boolean goingtohouseZak = false;
		public boolean followingZak = false;
		public double zakBlackoutTimer = 0;
		public boolean hasPlayedDemonEnragedPhase4 = false;
		public boolean nightmareOverlayActive = false;

		/**
		 * Only a ServerPlayer triggers a send, so calls with any other entity, including
		 * client-side players, do nothing. The message wraps this live object, and its fields are
		 * encoded when the message is written out.
		 */
		public void syncPlayerVariables(Entity entity) {
			if (entity instanceof ServerPlayer serverPlayer)
				FromTheCavesMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PlayerVariablesSyncMessage(this));
		}

		/**
		 * Keys match field names exactly, and readNBT must use the same keys. Renaming one side
		 * alone makes that value load as whatever the getter returns for a missing key.
		 */
		public Tag writeNBT() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128347_("tickCounter", tickCounter);
			nbt.m_128379_("debugTensionSync", debugTensionSync);
			nbt.m_128379_("debugAngerSync", debugAngerSync);
			nbt.m_128379_("debugFearSync", debugFearSync);
			nbt.m_128359_("tensionDebugSync", tensionDebugSync);
			nbt.m_128359_("angerDebugSync", angerDebugSync);
			nbt.m_128347_("tensionLevel", tensionLevel);
			nbt.m_128347_("angerLevel", angerLevel);
			nbt.m_128379_("debugEventsSync", debugEventsSync);
			nbt.m_128359_("eventsDebugSync", eventsDebugSync);
			nbt.m_128379_("debugSanitySync", debugSanitySync);
			nbt.m_128379_("hasPlayedDemonStory", hasPlayedDemonStory);
			nbt.m_128379_("debugCounterSync", debugCounterSync);
			nbt.m_128359_("counterDebugSync", counterDebugSync);
			nbt.m_128379_("metZak", metZak);
			nbt.m_128379_("debugHiddenSync", debugHiddenSync);
			nbt.m_128379_("hidden", hidden);
			nbt.m_128359_("hiddenDebugSync", hiddenDebugSync);
			nbt.m_128359_("discoveredAmos", discoveredAmos);
			nbt.m_128359_("discoveredMansion", discoveredMansion);
			nbt.m_128359_("discoveredLucius", discoveredLucius);
			nbt.m_128359_("discoveredWarped", discoveredWarped);
			nbt.m_128347_("mansionKnockoutTimer", mansionKnockoutTimer);
			nbt.m_128379_("amosDead", amosDead);
			nbt.m_128379_("zakDead", zakDead);
			nbt.m_128379_("luciusDead", luciusDead);
			nbt.m_128379_("goingtohouseZak", goingtohouseZak);
			nbt.m_128379_("followingZak", followingZak);
			nbt.m_128347_("zakBlackoutTimer", zakBlackoutTimer);
			nbt.m_128379_("hasPlayedDemonEnragedPhase4", hasPlayedDemonEnragedPhase4);
			nbt.m_128379_("nightmareOverlayActive", nightmareOverlayActive);
			return nbt;
		}

		public void readNBT(Tag tag) {
			// The cast throws ClassCastException if given any tag that is not a CompoundTag.
			CompoundTag nbt = (CompoundTag) tag;
			tickCounter = nbt.m_128459_("tickCounter");
			debugTensionSync = nbt.m_128471_("debugTensionSync");
			debugAngerSync = nbt.m_128471_("debugAngerSync");
			debugFearSync = nbt.m_128471_("debugFearSync");
			tensionDebugSync = nbt.m_128461_("tensionDebugSync");
			angerDebugSync = nbt.m_128461_("angerDebugSync");
			tensionLevel = nbt.m_128459_("tensionLevel");
			angerLevel = nbt.m_128459_("angerLevel");
			debugEventsSync = nbt.m_128471_("debugEventsSync");
			eventsDebugSync = nbt.m_128461_("eventsDebugSync");
			debugSanitySync = nbt.m_128471_("debugSanitySync");
			hasPlayedDemonStory = nbt.m_128471_("hasPlayedDemonStory");
			debugCounterSync = nbt.m_128471_("debugCounterSync");
			counterDebugSync = nbt.m_128461_("counterDebugSync");
			metZak = nbt.m_128471_("metZak");
			debugHiddenSync = nbt.m_128471_("debugHiddenSync");
			hidden = nbt.m_128471_("hidden");
			hiddenDebugSync = nbt.m_128461_("hiddenDebugSync");
			discoveredAmos = nbt.m_128461_("discoveredAmos");
			discoveredMansion = nbt.m_128461_("discoveredMansion");
			discoveredLucius = nbt.m_128461_("discoveredLucius");
			discoveredWarped = nbt.m_128461_("discoveredWarped");
			mansionKnockoutTimer = nbt.m_128459_("mansionKnockoutTimer");
			amosDead = nbt.m_128471_("amosDead");
			zakDead = nbt.m_128471_("zakDead");
			luciusDead = nbt.m_128471_("luciusDead");
			goingtohouseZak = nbt.m_128471_("goingtohouseZak");
			followingZak = nbt.m_128471_("followingZak");
			zakBlackoutTimer = nbt.m_128459_("zakBlackoutTimer");
			hasPlayedDemonEnragedPhase4 = nbt.m_128471_("hasPlayedDemonEnragedPhase4");
			nightmareOverlayActive = nbt.m_128471_("nightmareOverlayActive");
		}
	}

	/**
	 * Network message carrying a whole PlayerVariables from server to client as one NBT compound.
	 */
	public static class PlayerVariablesSyncMessage {
		private final PlayerVariables data;

		/**
		 * Decoder path: builds a new PlayerVariables and fills it from the compound read off the
		 * buffer.
		 */
		public PlayerVariablesSyncMessage(FriendlyByteBuf buffer) {
			this.data = new PlayerVariables();
			this.data.readNBT(buffer.m_130260_());
		}

		/**
		 * Sender path: keeps a reference to the caller's object rather than a snapshot.
		 */
		public PlayerVariablesSyncMessage(PlayerVariables data) {
			this.data = data;
		}

		public static void buffer(PlayerVariablesSyncMessage message, FriendlyByteBuf buffer) {
			// Uses the same writeNBT format as saving, so the decoder can reuse readNBT.
			buffer.m_130079_((CompoundTag) message.data.writeNBT());
		}

		public static void handler(PlayerVariablesSyncMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
			NetworkEvent.Context context = contextSupplier.get();
			// Work is queued onto the main thread because it touches the local player's
			// capability.
			context.enqueueWork(() -> {
				// Only the receiving client applies the data; if it arrives on the server, it is
				// ignored.
				if (!context.getDirection().getReceptionSide().isServer()) {
					// If the local player has no capability, the values are copied into a
					// discarded default object and have no effect.
					PlayerVariables variables = Minecraft.m_91087_().f_91074_.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables());
					variables.tickCounter = message.data.tickCounter;
					variables.debugTensionSync = message.data.debugTensionSync;
					variables.debugAngerSync = message.data.debugAngerSync;
					variables.debugFearSync = message.data.debugFearSync;
					variables.tensionDebugSync = message.data.tensionDebugSync;
					variables.angerDebugSync = message.data.angerDebugSync;
					variables.tensionLevel = message.data.tensionLevel;
					variables.angerLevel = message.data.angerLevel;
					variables.debugEventsSync = message.data.debugEventsSync;
					variables.eventsDebugSync = message.data.eventsDebugSync;
					variables.debugSanitySync = message.data.debugSanitySync;
					variables.hasPlayedDemonStory = message.data.hasPlayedDemonStory;
					variables.debugCounterSync = message.data.debugCounterSync;
					variables.counterDebugSync = message.data.counterDebugSync;
					variables.metZak = message.data.metZak;
					variables.debugHiddenSync = message.data.debugHiddenSync;
					variables.hidden = message.data.hidden;
					variables.hiddenDebugSync = message.data.hiddenDebugSync;
					variables.discoveredAmos = message.data.discoveredAmos;
					variables.discoveredMansion = message.data.discoveredMansion;
					variables.discoveredLucius = message.data.discoveredLucius;
					variables.discoveredWarped = message.data.discoveredWarped;
					variables.mansionKnockoutTimer = message.data.mansionKnockoutTimer;
					variables.amosDead = message.data.amosDead;
					variables.zakDead = message.data.zakDead;
					variables.luciusDead = message.data.luciusDead;
					variables.goingtohouseZak = message.data.goingtohouseZak;
					variables.followingZak = message.data.followingZak;
					variables.zakBlackoutTimer = message.data.zakBlackoutTimer;
					variables.hasPlayedDemonEnragedPhase4 = message.data.hasPlayedDemonEnragedPhase4;
					variables.nightmareOverlayActive = message.data.nightmareOverlayActive;
				}
			});
			// Marked handled at once, before the queued copy runs.
			context.setPacketHandled(true);
		}
	}
}
