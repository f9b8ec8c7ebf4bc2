// Stand-in for Minecraft's chest minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Holds no chest inventory, unlike Minecraft's chest minecart.
 */
public class MinecartChest extends AbstractMinecart {
	public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
		super(type, level);
	}

	public MinecartChest(Level level, double x, double y, double z) {
		super(EntityType.CHEST_MINECART, level, x, y, z);
	}
}
