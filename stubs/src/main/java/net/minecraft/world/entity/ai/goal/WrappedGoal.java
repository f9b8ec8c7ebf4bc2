// Stand-in for Minecraft's goal held at a priority in a GoalSelector.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
	private final int priority;
	private final Goal goal;

	public WrappedGoal(int priority, Goal goal) {
		this.priority = priority;
		this.goal = goal;
	}

	@Override
	public boolean m_8036_() { // canUse
		return goal.m_8036_();
	}

	public int m_26012_() { // getPriority
		return priority;
	}

	public Goal m_26015_() { // getGoal
		return goal;
	}
}
