// Stand-in for Minecraft's block entity: its type, position, state and level, and its NBT. Keys it does not
// read itself are kept as loaded and written back, so what the mod writes it can read back.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
	private final BlockEntityType<?> type;
	@Nullable
	protected Level f_58857_; // level
	protected final BlockPos f_58858_; // worldPosition
	protected boolean f_58859_; // remove
	private BlockState blockState;
	private CompoundTag persistentData;
	private CompoundTag kept = new CompoundTag();

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(BlockEntity.class);
		this.type = type;
		this.f_58858_ = pos.m_7949_();
		this.blockState = state;
		gatherCapabilities();
	}

	public BlockEntityType<?> m_58903_() { // getType
		return type;
	}

	@Nullable
	public Level m_58904_() { // getLevel
		return f_58857_;
	}

	public void m_142339_(Level level) { // setLevel
		this.f_58857_ = level;
	}

	public boolean m_58898_() { // hasLevel
		return f_58857_ != null;
	}

	public BlockPos m_58899_() { // getBlockPos
		return f_58858_;
	}

	public BlockState m_58900_() { // getBlockState
		return blockState;
	}

	public BlockState getBlockState() {
		return m_58900_();
	}

	public void m_155250_(BlockState state) { // setBlockState
		this.blockState = state;
	}

	/** Forge's per-block-entity data, saved under "ForgeData". */
	public CompoundTag getPersistentData() {
		if (persistentData == null)
			persistentData = new CompoundTag();
		return persistentData;
	}

	public void m_142466_(CompoundTag tag) { // load
		kept = tag.m_6426_();
		for (String k : new String[] {"id", "x", "y", "z", "ForgeData", "ForgeCaps"})
			kept.m_128473_(k);
		if (tag.m_128441_("ForgeData"))
			persistentData = tag.m_128469_("ForgeData");
		if (tag.m_128441_("ForgeCaps"))
			deserializeCaps(tag.m_128469_("ForgeCaps"));
	}

	public void load(CompoundTag tag) {
		m_142466_(tag);
	}

	protected void m_183515_(CompoundTag tag) { // saveAdditional
		tag.m_128391_(kept.m_6426_());
		if (persistentData != null)
			tag.m_128365_("ForgeData", persistentData.m_6426_());
		CompoundTag caps = serializeCaps();
		if (!caps.m_128456_())
			tag.m_128365_("ForgeCaps", caps);
	}

	public CompoundTag m_187482_() { // saveWithoutMetadata
		CompoundTag tag = new CompoundTag();
		m_183515_(tag);
		return tag;
	}

	public CompoundTag saveWithoutMetadata() {
		return m_187482_();
	}

	/** With the type id and the position. */
	public CompoundTag m_187480_() { // saveWithFullMetadata
		CompoundTag tag = m_187482_();
		tag.m_128359_("id", String.valueOf(BlockEntityType.m_58954_(type)));
		tag.m_128405_("x", f_58858_.m_123341_());
		tag.m_128405_("y", f_58858_.m_123342_());
		tag.m_128405_("z", f_58858_.m_123343_());
		return tag;
	}

	public CompoundTag saveWithFullMetadata() {
		return m_187480_();
	}

	public CompoundTag m_5995_() { // getUpdateTag
		return new CompoundTag();
	}

	@Nullable
	public Packet<ClientGamePacketListener> m_58483_() { // getUpdatePacket
		return null;
	}

	/**
	 * Does nothing here; Minecraft's marks the chunk as needing saving and updates neighbouring
	 * comparators.
	 */
	public void m_6596_() { // setChanged
	}

	public void setChanged() {
		m_6596_();
	}

	public boolean m_58901_() { // isRemoved
		return f_58859_;
	}

	public void m_7651_() { // setRemoved
		f_58859_ = true;
		invalidateCaps();
	}

	public void m_6339_() { // clearRemoved
		f_58859_ = false;
		reviveCaps();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@" + f_58858_;
	}
}
