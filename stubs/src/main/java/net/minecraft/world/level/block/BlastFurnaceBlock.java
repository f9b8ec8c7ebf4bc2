// Stand-in for Minecraft's BlastFurnaceBlock.
package net.minecraft.world.level.block;

public class BlastFurnaceBlock {}
