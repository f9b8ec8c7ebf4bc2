// Stand-in for Minecraft's minecart base.
package net.minecraft.world.entity.vehicle;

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
}
