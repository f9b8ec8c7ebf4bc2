// Stand-in for Minecraft's RedstoneLampBlock.
package net.minecraft.world.level.block;

public class RedstoneLampBlock {}
