// Stand-in for Minecraft's vex.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
	public Vex(EntityType<? extends Vex> type, Level level) {
		// Sets no flying move control, unlike Minecraft's Vex.
		super(type, level);
	}
}
