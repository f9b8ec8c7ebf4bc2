// Stand-in for Minecraft's random look-around goal (held, not run).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
	private final Mob mob;

	public RandomLookAroundGoal(Mob mob) {
		this.mob = mob;
	}

	@Override
	public boolean m_8036_() { // canUse
		return mob.m_217043_().m_188501_() < 0.02f;
	}
}
