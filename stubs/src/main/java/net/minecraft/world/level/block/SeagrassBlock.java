// Stand-in for Minecraft's SeagrassBlock.
package net.minecraft.world.level.block;

public class SeagrassBlock {}
