// Stand-in for Minecraft's AI goal. Goals are held by a mob's GoalSelector, not run (vanilla AI is not rebuilt).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
	public abstract boolean m_8036_(); // canUse

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
