// Stand-in for Minecraft's KelpBlock.
package net.minecraft.world.level.block;

public class KelpBlock {}
