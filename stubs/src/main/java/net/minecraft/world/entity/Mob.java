// Stand-in for Minecraft's mob: goals are held (not run), a target, a navigation that walks straight at its goal,
// look control, no-AI and persistence flags.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
	public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
	protected PathNavigation f_21344_; // navigation
	private LivingEntity target;
	private boolean noAi;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		f_21344_ = new PathNavigation(this, level);
		m_8099_();
	}

	protected void m_8099_() { // registerGoals
	}

	public PathNavigation m_21573_() { // getNavigation
		return f_21344_;
	}

	public LivingEntity m_5448_() { // getTarget
		return target;
	}

	public void m_6710_(LivingEntity t) { // setTarget
		target = t;
	}

	public boolean m_21525_() { // isNoAi
		return noAi;
	}

	public void m_21557_(boolean v) { // setNoAi
		noAi = v;
	}

	public void m_21530_() { // setPersistenceRequired
		persistenceRequired = true;
	}

	public boolean m_21532_() { // isPersistenceRequired
		return persistenceRequired;
	}

	@Override
	public void m_8107_() { // aiStep
		super.m_8107_();
		if (!noAi)
			f_21344_.m_7638_();
	}
}
