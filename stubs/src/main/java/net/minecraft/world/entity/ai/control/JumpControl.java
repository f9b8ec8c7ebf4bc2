// Stand-in for Minecraft's jump control: a requested jump is handed to the mob on its next AI step.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
	private final Mob mob;
	protected boolean jump;

	public JumpControl(Mob mob) {
		this.mob = mob;
	}

	public void m_24901_() { // jump
		jump = true;
	}

	public void jump() {
		m_24901_();
	}

	public void m_8124_() { // tick
		mob.m_6862_(jump);
		jump = false;
	}
}
