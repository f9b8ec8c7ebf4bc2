// Stand-in for Minecraft's strider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * Leaves out the ItemSteerable and Saddleable interfaces that Minecraft's strider implements.
 */
public class Strider extends Animal {
	public Strider(EntityType<? extends Strider> type, Level level) {
		super(type, level);
	}
}
