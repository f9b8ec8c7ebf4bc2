// Stand-in for Minecraft's SculkShriekerBlock.
package net.minecraft.world.level.block;

public class SculkShriekerBlock {}
