// Stand-in for Minecraft's player food data: food level and saturation, filled by eating (no hunger drain here).
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;

public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5f;

	/** eat: adds nutrition (up to 20) and saturation (up to the food level). */
	public void m_38707_(int nutrition, float saturationModifier) { // eat
		foodLevel = Math.min(nutrition + foodLevel, 20);
		saturationLevel = Math.min(saturationLevel + nutrition * saturationModifier * 2f, foodLevel);
	}

	public int m_38702_() { // getFoodLevel
		return foodLevel;
	}

	public void m_38705_(int v) { // setFoodLevel
		foodLevel = v;
	}

	public float m_38722_() { // getSaturationLevel
		return saturationLevel;
	}

	public boolean m_38721_() { // needsFood
		return foodLevel < 20;
	}

	public void m_38715_(CompoundTag tag) { // addAdditionalSaveData
		tag.m_128405_("foodLevel", foodLevel);
		tag.m_128350_("foodSaturationLevel", saturationLevel);
	}

	public void m_38716_(CompoundTag tag) { // readAdditionalSaveData
		if (tag.m_128425_("foodLevel", 99)) {
			foodLevel = tag.m_128451_("foodLevel");
			saturationLevel = tag.m_128457_("foodSaturationLevel");
		}
	}
}
