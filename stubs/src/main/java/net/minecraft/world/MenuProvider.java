// Stand-in for Minecraft's MenuProvider: the title and the menu of a screen that a player opens.
// Implementers override one name of each pair (decompiled code the SRG name, other code the Mojang name).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuProvider {
	default Component m_5446_() { // getDisplayName
		return getDisplayName();
	}

	default Component getDisplayName() {
		return m_5446_();
	}

	default AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) { // createMenu
		return createMenu(id, inventory, player);
	}

	default AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
		return m_7208_(id, inventory, player);
	}
}
