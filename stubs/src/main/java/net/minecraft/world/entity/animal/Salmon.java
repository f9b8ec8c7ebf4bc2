// Stand-in for Minecraft's salmon.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly; Minecraft's Salmon sits under AbstractSchoolingFish.
 */
public class Salmon extends PathfinderMob {
	public Salmon(EntityType<? extends Salmon> type, Level level) {
		super(type, level);
	}
}
