// Stand-in for Minecraft's snowball: a hit entity takes no damage (a blaze would take 3); the snowball is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class Snowball extends ThrowableProjectile {
	public Snowball(EntityType<? extends Snowball> type, Level level) {
		super(type, level);
	}

	public Snowball(Level level, LivingEntity thrower) {
		super(EntityType.SNOWBALL, thrower, level);
	}

	public Snowball(Level level, double x, double y, double z) {
		super(EntityType.SNOWBALL, x, y, z, level);
	}

	@Override
	protected void m_5790_(EntityHitResult hit) { // onHitEntity
		hit.m_82443_().m_6469_(m_269291_().thrown(this, m_19749_()), 0f);
	}
}
