// Stand-in for Minecraft's TallSeagrassBlock.
package net.minecraft.world.level.block;

public class TallSeagrassBlock {}
