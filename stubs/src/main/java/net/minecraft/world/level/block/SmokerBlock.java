// Stand-in for Minecraft's SmokerBlock.
package net.minecraft.world.level.block;

public class SmokerBlock {}
