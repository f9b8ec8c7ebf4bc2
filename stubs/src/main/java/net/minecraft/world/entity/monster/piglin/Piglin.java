// Stand-in for Minecraft's piglin.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Extends Monster here, while Minecraft's piglin extends AbstractPiglin.
 */
public class Piglin extends Monster {
	public Piglin(EntityType<? extends Piglin> type, Level level) {
		super(type, level);
	}
}
