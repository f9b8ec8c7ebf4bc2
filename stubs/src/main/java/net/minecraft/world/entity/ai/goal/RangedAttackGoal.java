// Stand-in for Minecraft's ranged attack goal (held, not run): the mob shoots at its target every interval.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
	private final Mob mob;

	public RangedAttackGoal(RangedAttackMob mob, double speedModifier, int attackInterval, float attackRadius) {
		this.mob = (Mob) mob;
	}

	@Override
	public boolean m_8036_() { // canUse
		return mob.m_5448_() != null && mob.m_5448_().m_6084_();
	}
}
