// Stand-in for Minecraft's thrown ender pearl: where it lands its thrower arrives (if in the same level).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownEnderpearl extends ThrowableProjectile {
	public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
		super(type, level);
	}

	public ThrownEnderpearl(Level level, LivingEntity thrower) {
		super(EntityType.ENDER_PEARL, thrower, level);
	}

	@Override
	protected void m_6532_(HitResult hit) { // onHit
		Entity owner = m_19749_();
		if (owner != null && owner.m_9236_() == m_9236_() && owner.m_6084_()) {
			Vec3 at = hit.m_82450_();
			owner.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
		}
		super.m_6532_(hit);
	}
}
