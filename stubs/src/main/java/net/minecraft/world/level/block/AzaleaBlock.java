// Stand-in for Minecraft's AzaleaBlock.
package net.minecraft.world.level.block;

public class AzaleaBlock {}
