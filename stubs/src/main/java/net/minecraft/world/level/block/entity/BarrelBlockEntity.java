// Stand-in for Minecraft's BarrelBlockEntity: 27 slots; its block shows OPEN while players have it open.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
	private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
	private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
		@Override
		protected void m_142292_(Level level, BlockPos pos, BlockState state) {
			// The sound plays at the block position with pitch 1, as it does on closing; Minecraft
			// plays it at the barrel's facing side with a pitch between 0.9 and 1.
			level.m_5594_(null, pos, SoundType.event("block.barrel.open"), SoundSource.BLOCKS, 0.5f, 1);
			level.m_7731_(pos, state.m_61124_(BarrelBlock.OPEN, true), 3);
		}

		@Override
		protected void m_142289_(Level level, BlockPos pos, BlockState state) {
			level.m_5594_(null, pos, SoundType.event("block.barrel.close"), SoundSource.BLOCKS, 0.5f, 1);
			level.m_7731_(pos, state.m_61124_(BarrelBlock.OPEN, false), 3);
		}

		@Override
		protected void m_142148_(Level level, BlockPos pos, BlockState state, int oldCount, int newCount) {
		}

		@Override
		protected boolean m_142718_(Player player) {
			return player.f_36096_ instanceof ChestMenu menu && menu.m_39261_() == BarrelBlockEntity.this;
		}
	};

	public BarrelBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.BARREL, pos, state);
	}

	@Override
	public int m_6643_() { // getContainerSize
		return 27;
	}

	@Override
	protected Component m_6820_() {
		return Component.m_237115_("container.barrel");
	}

	@Override
	protected AbstractContainerMenu m_6555_(int id, Inventory inventory) {
		return ChestMenu.m_39237_(id, inventory, this);
	}

	@Override
	protected NonNullList<ItemStack> m_7086_() {
		return items;
	}

	@Override
	protected void m_6520_(NonNullList<ItemStack> items) {
		this.items = items;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		items = NonNullList.m_122780_(m_6643_(), ItemStack.f_41583_);
		if (!m_59631_(tag))
			ContainerHelper.m_18980_(tag, items);
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (!m_59634_(tag))
			ContainerHelper.m_18973_(tag, items);
	}

	@Override
	public void m_5856_(Player player) { // startOpen
		if (!f_58859_ && !player.m_5833_())
			openersCounter.m_155452_(player, f_58857_, f_58858_, m_58900_());
	}

	@Override
	public void m_5785_(Player player) { // stopOpen
		if (!f_58859_ && !player.m_5833_())
			openersCounter.m_155468_(player, f_58857_, f_58858_, m_58900_());
	}
}
