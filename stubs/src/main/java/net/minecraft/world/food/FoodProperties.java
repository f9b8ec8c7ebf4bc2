// Stand-in for Minecraft's food properties of an item: nutrition, saturation modifier and flags.
package net.minecraft.world.food;

/**
 * Has no meat flag or effects, unlike Minecraft's food properties.
 */
public class FoodProperties {
	private final int nutrition;
	private final float saturationModifier;
	private final boolean canAlwaysEat, fastFood;

	FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat, boolean fastFood) {
		this.nutrition = nutrition;
		this.saturationModifier = saturationModifier;
		this.canAlwaysEat = canAlwaysEat;
		this.fastFood = fastFood;
	}

	public int m_38744_() { // getNutrition
		return nutrition;
	}

	public float m_38745_() { // getSaturationModifier
		return saturationModifier;
	}

	public boolean m_38746_() { // canAlwaysEat
		return canAlwaysEat;
	}

	public boolean m_38748_() { // isFastFood
		return fastFood;
	}

	public static class Builder {
		private int nutrition;
		private float saturationModifier;
		private boolean canAlwaysEat, fastFood;

		public Builder m_38760_(int v) { // nutrition
			nutrition = v;
			return this;
		}

		public Builder m_38758_(float v) { // saturationMod
			saturationModifier = v;
			return this;
		}

		public Builder m_38757_() { // alwaysEat
			canAlwaysEat = true;
			return this;
		}

		public Builder m_38765_() { // fast
			fastFood = true;
			return this;
		}

		public FoodProperties m_38767_() { // build
			return new FoodProperties(nutrition, saturationModifier, canAlwaysEat, fastFood);
		}
	}
}
