// Stand-in for Minecraft's SeaPickleBlock.
package net.minecraft.world.level.block;

public class SeaPickleBlock {}
