// Stand-in for Minecraft's item supplier: a projectile that shows an item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
	ItemStack getItem();

	default ItemStack m_7846_() { // getItem
		return getItem();
	}
}
