// Stand-in for Minecraft's Tier: the material stats of a tool.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
	int m_6609_(); // getUses

	float m_6624_(); // getSpeed

	float m_6631_(); // getAttackDamageBonus

	int m_6604_(); // getLevel

	int m_6601_(); // getEnchantmentValue

	Ingredient m_6282_(); // getRepairIngredient
}
