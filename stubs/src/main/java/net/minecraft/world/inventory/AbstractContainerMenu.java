// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open screen (server and client side).
// Syncing to clients is not modelled (both sides share the objects).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;
	@Nullable
	private final MenuType<?> menuType;

	protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		if (menuType == null)
			throw new UnsupportedOperationException("Unable to construct this menu by type");
		return menuType;
	}

	protected Slot m_38897_(Slot slot) { // addSlot
		slots.add(slot);
		return slot;
	}

	public Slot m_38853_(int index) { // getSlot
		return slots.get(index);
	}

	public abstract boolean m_6875_(Player player); // stillValid

	/** Shift-click: moves the slot's stack elsewhere in the menu; answers what was moved, or EMPTY. */
	public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

	public void m_6877_(Player player) { // removed
	}

	public void m_38946_() { // broadcastChanges
	}

	public void broadcastChanges() {
		m_38946_();
	}

	/** Merges the stack into slots [start, end) holding the same item, then into empty ones; true when anything moved. */
	protected boolean m_38903_(ItemStack stack, int start, int end, boolean backwards) { // moveItemStackTo
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
				Slot slot = slots.get(backwards ? end - 1 - k : start + k);
				ItemStack there = slot.m_7993_();
				int max = slot.m_5866_(stack);
				if (pass == 0 && !there.m_41619_() && there.m_41720_() == stack.m_41720_() && java.util.Objects.equals(there.m_41783_(), stack.m_41783_()) && there.m_41613_() < max) {
					int n = Math.min(stack.m_41613_(), max - there.m_41613_());
					there.grow(n);
					stack.m_41774_(n);
					slot.m_6201_();
					moved = true;
				} else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
					slot.m_5852_(stack.split(Math.min(stack.m_41613_(), max)));
					moved = true;
				}
			}
		}
		return moved;
	}
}
