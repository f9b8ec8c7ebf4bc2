/*
 * Builds a plain Item from properties given 16 through m_41487_ and Rarity.COMMON.
 */
package net.mcreator.fromthecaves.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class StickCrossItem extends Item {
	public StickCrossItem() {
		super(new Item.Properties().m_41487_(16).m_41497_(Rarity.COMMON));
	}
}
