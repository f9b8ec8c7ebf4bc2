// Stand-in for Minecraft's fluid: empty, water or lava, still (source) or flowing.
package net.minecraft.world.level.material;

public class Fluid {
	final String name;
	final boolean source;
	Fluid flowing;
	private final FluidState defaultState;

	Fluid(String name, boolean source) {
		this.name = name;
		this.source = source;
		this.defaultState = new FluidState(this, name.equals("empty") ? 0 : 8);
	}

	public FluidState m_76145_() { // defaultFluidState
		return defaultState;
	}

	/** The state of a liquid block with this (still) fluid at the given level: 0 is the source, 1..7 flow, 8+ fall. */
	public FluidState atLevel(int level) {
		return level == 0 || flowing == null ? defaultState : new FluidState(flowing, level >= 8 ? 8 : 8 - level);
	}

	@Override
	public String toString() {
		return name;
	}
}
