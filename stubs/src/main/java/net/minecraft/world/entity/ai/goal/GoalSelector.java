// Stand-in for Minecraft's goal selector: holds a mob's goals with their priorities (the set is live: clearing it
// removes them).
package net.minecraft.world.entity.ai.goal;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
	private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

	public void m_25352_(int priority, Goal goal) { // addGoal
		availableGoals.add(new WrappedGoal(priority, goal));
	}

	public void addGoal(int priority, Goal goal) {
		m_25352_(priority, goal);
	}

	public void m_25363_(Goal goal) { // removeGoal
		availableGoals.removeIf(w -> w.m_26015_() == goal);
	}

	public void m_262460_(Predicate<Goal> filter) { // removeAllGoals
		availableGoals.removeIf(w -> filter.test(w.m_26015_()));
	}

	public Set<WrappedGoal> m_148105_() { // getAvailableGoals
		return availableGoals;
	}

	public Set<WrappedGoal> getAvailableGoals() {
		return m_148105_();
	}
}
