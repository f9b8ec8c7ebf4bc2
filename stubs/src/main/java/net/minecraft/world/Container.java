// Stand-in for Minecraft's Container: a fixed row of item slots (block entities, player inventory).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
	int m_6643_(); // getContainerSize

	boolean m_7983_(); // isEmpty

	ItemStack m_8020_(int slot); // getItem

	ItemStack m_7407_(int slot, int count); // removeItem

	ItemStack m_8016_(int slot); // removeItemNoUpdate

	void m_6836_(int slot, ItemStack stack); // setItem

	void m_6596_(); // setChanged

	boolean m_6542_(Player player); // stillValid

	default int m_6893_() { // getMaxStackSize
		return 64;
	}

	default void m_5856_(Player player) { // startOpen
	}

	default void m_5785_(Player player) { // stopOpen
	}

	default boolean m_7013_(int slot, ItemStack stack) { // canPlaceItem
		return true;
	}

	default void m_6211_() { // clearContent
		for (int i = 0; i < m_6643_(); i++)
			m_6836_(i, ItemStack.f_41583_);
	}
}
