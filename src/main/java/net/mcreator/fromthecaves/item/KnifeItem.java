/*
 * Defines a sword item by passing SwordItem an anonymous Tier with fixed return values, together
 * with 3 and -2.5f.
 */
package net.mcreator.fromthecaves.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class KnifeItem extends SwordItem {
	public KnifeItem() {
		super(new Tier() {
			public int m_6609_() {
				return 105;
			}

			public float m_6624_() {
				return 5f;
			}

			public float m_6631_() {
				return -2.5f;
			}

			public int m_6604_() {
				return 0;
			}

			public int m_6601_() {
				return 14;
			}

			public Ingredient m_6282_() {
				// The repair ingredient comes from m_151265_.
				return Ingredient.m_151265_();
			}
		}, 3, -2.5f, new Item.Properties());
	}
}
