// Stand-in for Minecraft's evoker fangs: after the warm-up they bite living things in their box (6 magic damage,
// not the owner), then are gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
	private int warmupDelayTicks;
	private LivingEntity owner;
	private boolean bitten;

	public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
		super(type, level);
	}

	public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
		this(EntityType.EVOKER_FANGS, level);
		this.warmupDelayTicks = warmupDelay;
		this.owner = owner;
		m_146922_((float) Math.toDegrees(yRot));
		m_6034_(x, y, z);
	}

	public LivingEntity m_19749_() { // getOwner
		return owner;
	}

	@Override
	public void m_8119_() { // tick
		m_6075_();
		if (--warmupDelayTicks < 0 && !bitten) {
			bitten = true;
			host.Console.record("fangs", m_20182_().toString());
			// Always deals plain magic damage with no ally check, while Minecraft deals indirect
			// magic damage credited to the owner and spares its allies.
			for (Entity e : m_9236_().allEntities())
				if (e instanceof LivingEntity l && l != owner && l.m_6084_() && l.m_20191_().m_82381_(m_20191_().m_82377_(0.2, 0, 0.2)))
					l.m_6469_(m_269291_().m_269425_(), 6f);
		}
		if (warmupDelayTicks < -20)
			m_146870_();
	}
}
