// Stand-in for Minecraft's ChestMenu: the rows of a chest-like container above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
	private final Container container;
	private final int containerRows;

	public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
		super(type, containerId);
		this.container = container;
		this.containerRows = rows;
		// The container's size is not checked here; Minecraft throws when it has fewer than rows *
		// 9 slots.
		container.m_5856_(inventory.f_35978_);
		for (int i = 0; i < rows * 9; i++)
			m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
		// The player's 36 slots are added only when this Inventory is a Container; in Minecraft
		// they always are.
		if ((Object) inventory instanceof Container player) {
			int top = 18 + rows * 18 + 13;
			for (int i = 9; i < 36; i++)
				m_38897_(new Slot(player, i, 8 + i % 9 * 18, top + (i / 9 - 1) * 18));
			for (int i = 0; i < 9; i++)
				m_38897_(new Slot(player, i, 8 + i * 18, top + 58));
		}
	}

	public static ChestMenu m_39237_(int containerId, Inventory inventory, Container container) { // threeRows
		return new ChestMenu(MenuType.f_39959_, containerId, inventory, container, 3);
	}

	public static ChestMenu m_39237_(int containerId, Inventory inventory) { // threeRows
		return m_39237_(containerId, inventory, new SimpleContainer(27));
	}

	public Container m_39261_() { // getContainer
		return container;
	}

	@Override
	public boolean m_6875_(Player player) { // stillValid
		return container.m_6542_(player);
	}

	@Override
	public ItemStack m_7648_(Player player, int index) { // quickMoveStack
		Slot slot = m_38853_(index);
		if (!slot.m_6657_())
			return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack moved = stack.m_41777_();
		int n = containerRows * 9;
		if (index < n ? !m_38903_(stack, n, slots.size(), true) : !m_38903_(stack, 0, n, false))
			return ItemStack.f_41583_;
		if (stack.m_41619_())
			slot.m_5852_(ItemStack.f_41583_);
		else
			slot.m_6201_();
		return moved;
	}

	@Override
	public void m_6877_(Player player) { // removed
		super.m_6877_(player);
		container.m_5785_(player);
	}
}
