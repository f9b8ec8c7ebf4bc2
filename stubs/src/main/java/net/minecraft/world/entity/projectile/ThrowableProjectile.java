// Stand-in for Minecraft's thrown projectile: thrown from the thrower's eyes; gone when it hits something.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Any hit removes the projectile here, client side too; in Minecraft each subclass discards
 * itself, on the server only.
 */
public abstract class ThrowableProjectile extends Projectile {
	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
		super(type, level);
	}

	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
		this(type, level);
		m_6034_(x, y, z);
	}

	protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity thrower, Level level) {
		this(type, thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_(), level);
		m_5602_(thrower);
	}

	@Override
	protected void m_6532_(HitResult hit) { // onHit
		super.m_6532_(hit);
		m_146870_();
	}
}
