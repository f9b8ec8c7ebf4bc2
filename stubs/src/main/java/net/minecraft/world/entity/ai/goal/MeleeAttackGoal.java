// Stand-in for Minecraft's melee attack goal (held, not run).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
	protected final PathfinderMob mob;
	final double speedModifier;
	final boolean followingTargetEvenIfNotSeen;

	public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
		this.mob = mob;
		this.speedModifier = speedModifier;
		this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
	}

	/**
	 * This stub skips Minecraft's path-to-target check.
	 */
	@Override
	public boolean m_8036_() { // canUse
		return mob.m_5448_() != null && mob.m_5448_().m_6084_();
	}
}
