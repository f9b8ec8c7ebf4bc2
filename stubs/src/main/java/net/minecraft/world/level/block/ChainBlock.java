// Stand-in for Minecraft's ChainBlock.
package net.minecraft.world.level.block;

public class ChainBlock {}
