// Stand-in for Minecraft's lightning bolt: unless visual only, it hurts living things within 3 blocks on its first
// tick; it is gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
	private boolean visualOnly;
	private int life = 2;

	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
	}

	public void m_20874_(boolean v) { // setVisualOnly
		visualOnly = v;
	}

	@Override
	public void m_8119_() { // tick
		m_6075_();
		if (f_19797_ == 1) {
			host.Console.record("lightning", m_20182_() + (visualOnly ? " visual" : ""));
			if (!visualOnly)
				for (Entity e : m_9236_().allEntities())
					if (e instanceof LivingEntity l && l.m_6084_() && l.m_20191_().m_82381_(m_20191_().m_82377_(3, 3, 3)))
						l.m_6469_(m_269291_().lightningBolt(), 5f);
		}
		if (--life < 0)
			m_146870_();
	}
}
