// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container block entity whose slots are a list,
// with an optional loot table id kept in its NBT (loot is not rolled here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity {
	protected String lootTable;

	protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	protected abstract NonNullList<ItemStack> m_7086_(); // getItems

	protected abstract void m_6520_(NonNullList<ItemStack> items); // setItems

	protected boolean m_59631_(CompoundTag tag) { // tryLoadLootTable
		// Any "LootTableSeed" entry is ignored by this stub, unlike Minecraft, which reads the
		// seed with the table.
		lootTable = tag.m_128441_("LootTable") ? tag.m_128461_("LootTable") : null;
		return lootTable != null;
	}

	protected boolean m_59634_(CompoundTag tag) { // trySaveLootTable
		if (lootTable == null)
			return false;
		tag.m_128359_("LootTable", lootTable);
		return true;
	}

	@Override
	public boolean m_7983_() { // isEmpty
		return m_7086_().stream().allMatch(ItemStack::m_41619_);
	}

	@Override
	public ItemStack m_8020_(int slot) { // getItem
		return m_7086_().get(slot);
	}

	@Override
	public ItemStack m_7407_(int slot, int count) { // removeItem
		ItemStack stack = m_7086_().get(slot);
		if (stack.m_41619_() || count <= 0)
			return ItemStack.f_41583_;
		ItemStack taken = stack.m_41777_();
		taken.m_41764_(Math.min(count, stack.m_41613_()));
		stack.m_41774_(taken.m_41613_());
		m_6596_();
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) { // removeItemNoUpdate
		ItemStack stack = m_7086_().get(slot);
		m_7086_().set(slot, ItemStack.f_41583_);
		return stack;
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) { // setItem
		// This stub does not cut an oversized stack down to the container's maximum stack size, as
		// Minecraft's setItem does.
		m_7086_().set(slot, stack);
		m_6596_();
	}

	@Override
	public void m_6211_() { // clearContent
		m_7086_().replaceAll(s -> ItemStack.f_41583_);
	}
}
