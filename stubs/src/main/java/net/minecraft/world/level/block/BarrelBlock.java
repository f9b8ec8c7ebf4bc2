// Stand-in for Minecraft's BarrelBlock.
package net.minecraft.world.level.block;

public class BarrelBlock {}
