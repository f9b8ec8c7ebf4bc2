// Stand-in for Minecraft's attribute: a name, a default value and the range its values are kept in.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
	private final String descriptionId;
	private final double defaultValue, min, max;

	public Attribute(String descriptionId, double defaultValue, double min, double max) {
		this.descriptionId = descriptionId;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
	}

	public double m_22082_() { // getDefaultValue
		return defaultValue;
	}

	public double m_6740_(double value) { // sanitizeValue
		return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
	}

	public String m_22087_() { // getDescriptionId
		return descriptionId;
	}

	@Override
	public String toString() {
		return descriptionId;
	}
}
