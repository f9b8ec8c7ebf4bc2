// Stand-in for Minecraft's WallHangingSignBlock.
package net.minecraft.world.level.block;

public class WallHangingSignBlock {}
