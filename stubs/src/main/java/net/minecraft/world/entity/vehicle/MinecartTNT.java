// Stand-in for Minecraft's TNT minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Never explodes, unlike Minecraft's TNT minecart.
 */
public class MinecartTNT extends AbstractMinecart {
	public MinecartTNT(EntityType<? extends MinecartTNT> type, Level level) {
		super(type, level);
	}

	public MinecartTNT(Level level, double x, double y, double z) {
		super(EntityType.TNT_MINECART, level, x, y, z);
	}
}
