// Stand-in for Minecraft's fluid state: a fluid and its amount (8 is a full block).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public final class FluidState {
	private final Fluid type;
	private final int amount;

	FluidState(Fluid type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Fluid m_76152_() { // getType
		return type;
	}

	public Fluid getType() {
		return m_76152_();
	}

	public boolean m_76170_() { // isSource
		return type.source && type != Fluids.f_76191_;
	}

	public boolean isSource() {
		return m_76170_();
	}

	public boolean m_76178_() { // isEmpty
		return type == Fluids.f_76191_;
	}

	public boolean isEmpty() {
		return m_76178_();
	}

	public boolean m_205070_(TagKey<Fluid> tag) { // is
		return tag.contains(type);
	}

	@Override
	public String toString() {
		return type + "[" + amount + "]";
	}
}
