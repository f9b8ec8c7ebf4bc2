// Stand-in for Minecraft's WallBannerBlock.
package net.minecraft.world.level.block;

public class WallBannerBlock {}
