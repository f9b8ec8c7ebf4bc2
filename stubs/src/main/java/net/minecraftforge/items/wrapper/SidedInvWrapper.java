// Stand-in for Forge's SidedInvWrapper: an item handler over the slots a WorldlyContainer shows on one side.
package net.minecraftforge.items.wrapper;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;

public class SidedInvWrapper implements IItemHandlerModifiable {
	protected final WorldlyContainer inv;
	@Nullable
	protected final Direction side;

	public SidedInvWrapper(WorldlyContainer inv, @Nullable Direction side) {
		this.inv = inv;
		this.side = side;
	}

	@SuppressWarnings("unchecked")
	public static LazyOptional<IItemHandlerModifiable>[] create(WorldlyContainer inv, Direction... sides) {
		LazyOptional<IItemHandlerModifiable>[] handlers = new LazyOptional[sides.length];
		for (int i = 0; i < sides.length; i++) {
			Direction side = sides[i];
			handlers[i] = LazyOptional.of(() -> new SidedInvWrapper(inv, side));
		}
		return handlers;
	}

	/**
	 * An index at or past getSlots throws here, whereas Forge's wrapper treats it as no slot:
	 * reads and extracts give an empty stack, and inserts give the stack back unchanged.
	 */
	private int slot(int i) {
		return inv.m_7071_(side)[i];
	}

	@Override
	public int getSlots() {
		return inv.m_7071_(side).length;
	}

	@Override
	public ItemStack getStackInSlot(int i) {
		return inv.m_8020_(slot(i));
	}

	@Override
	public void setStackInSlot(int i, ItemStack stack) {
		inv.m_6836_(slot(i), stack);
	}

	@Override
	public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
		int s = slot(i);
		if (stack.m_41619_() || !inv.m_7013_(s, stack) || !inv.m_7155_(s, stack, side))
			return stack;
		ItemStack there = inv.m_8020_(s);
		boolean same = there.m_41619_() || there.m_41720_() == stack.m_41720_() && java.util.Objects.equals(there.m_41783_(), stack.m_41783_());
		int room = same ? Math.min(inv.m_6893_(), stack.getMaxStackSize()) - there.m_41613_() : 0;
		if (room <= 0)
			return stack;
		int n = Math.min(room, stack.m_41613_());
		if (!simulate) {
			ItemStack put = stack.m_41777_();
			put.m_41764_(there.m_41613_() + n);
			inv.m_6836_(s, put);
			inv.m_6596_();
		}
		ItemStack rest = stack.m_41777_();
		rest.m_41774_(n);
		return rest.m_41619_() ? ItemStack.f_41583_ : rest;
	}

	@Override
	public ItemStack extractItem(int i, int amount, boolean simulate) {
		int s = slot(i);
		ItemStack there = inv.m_8020_(s);
		if (amount <= 0 || there.m_41619_() || !inv.m_7157_(s, there, side))
			return ItemStack.f_41583_;
		int n = Math.min(amount, there.m_41613_());
		if (simulate) {
			ItemStack out = there.m_41777_();
			out.m_41764_(n);
			return out;
		}
		ItemStack out = inv.m_7407_(s, n);
		inv.m_6596_();
		return out;
	}

	@Override
	public int getSlotLimit(int i) {
		return inv.m_6893_();
	}

	@Override
	public boolean isItemValid(int i, ItemStack stack) {
		return inv.m_7013_(slot(i), stack) && inv.m_7155_(slot(i), stack, side);
	}
}
