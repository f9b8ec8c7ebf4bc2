// Stand-in for Minecraft's KelpPlantBlock.
package net.minecraft.world.level.block;

public class KelpPlantBlock {}
