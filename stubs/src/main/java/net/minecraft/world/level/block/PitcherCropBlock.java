// Stand-in for Minecraft's PitcherCropBlock.
package net.minecraft.world.level.block;

public class PitcherCropBlock {}
