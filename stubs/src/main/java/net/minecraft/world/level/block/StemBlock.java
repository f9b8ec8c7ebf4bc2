// Stand-in for Minecraft's StemBlock.
package net.minecraft.world.level.block;

public class StemBlock {}
