// Stand-in for Minecraft's AbstractCandleBlock.
package net.minecraft.world.level.block;

public class AbstractCandleBlock {}
