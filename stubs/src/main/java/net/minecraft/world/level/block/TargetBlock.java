// Stand-in for Minecraft's TargetBlock.
package net.minecraft.world.level.block;

public class TargetBlock {}
