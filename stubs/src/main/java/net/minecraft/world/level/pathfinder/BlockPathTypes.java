// Stand-in for Minecraft's BlockPathTypes: what kind of ground a block is for a walking mob.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
	BLOCKED, WALKABLE, WATER, WATER_BORDER
}
