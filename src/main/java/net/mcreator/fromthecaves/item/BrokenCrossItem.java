/*
 * Item with no behaviour of its own that stacks to 64 at common rarity.
 */
package net.mcreator.fromthecaves.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class BrokenCrossItem extends Item {
	public BrokenCrossItem() {
		super(new Item.Properties().m_41487_(64).m_41497_(Rarity.COMMON));
	}
}
