// Stand-in for Minecraft's random stroll goal (held, not run).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
	protected final PathfinderMob mob;
	protected final double speedModifier;
	protected int interval;

	public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
		this(mob, speedModifier, 120);
	}

	public RandomStrollGoal(PathfinderMob mob, double speedModifier, int interval) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.interval = interval;
	}

	/**
	 * Only the random roll here; Minecraft's also needs a random position to walk to.
	 */
	@Override
	public boolean m_8036_() { // canUse
		return mob.m_217043_().m_188503_(Math.max(1, interval)) == 0;
	}
}
