// Stand-in for Minecraft's DoublePlantBlock.
package net.minecraft.world.level.block;

public class DoublePlantBlock {}
