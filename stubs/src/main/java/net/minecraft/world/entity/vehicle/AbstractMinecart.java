// Stand-in for Minecraft's minecart base.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractMinecart extends Entity {
	protected AbstractMinecart(EntityType<?> type, Level level) {
		super(type, level);
	}

	protected AbstractMinecart(EntityType<?> type, Level level, double x, double y, double z) {
		this(type, level);
		m_6034_(x, y, z);
	}

	private float damage;

	/**
	 * Unlike Minecraft, nothing drops, a creative hit doesn't break it at once, and a removed cart
	 * answers false.
	 */
	@Override
	public boolean m_6469_(DamageSource source, float amount) { // hurt: 10 per point of damage, broken past 40
		if (m_213877_())
			return false;
		damage += amount * 10;
		if (damage > 40)
			m_142687_(RemovalReason.KILLED);
		return true;
	}
}
