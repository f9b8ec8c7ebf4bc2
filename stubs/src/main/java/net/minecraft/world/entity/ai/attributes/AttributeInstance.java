// Stand-in for Minecraft's attribute instance: the base value an entity has for one attribute (kept in range).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
	private final Attribute attribute;
	private double baseValue;

	public AttributeInstance(Attribute attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
	}

	public Attribute m_22099_() { // getAttribute
		return attribute;
	}

	public double m_22115_() { // getBaseValue
		return baseValue;
	}

	public double getBaseValue() {
		return m_22115_();
	}

	public void m_22100_(double value) { // setBaseValue
		baseValue = value;
	}

	public void setBaseValue(double value) {
		m_22100_(value);
	}

	/** getValue: the base value kept in the attribute's range (modifiers are not kept here). */
	public double m_22135_() { // getValue
		return attribute.m_6740_(baseValue);
	}

	public double getValue() {
		return m_22135_();
	}
}
