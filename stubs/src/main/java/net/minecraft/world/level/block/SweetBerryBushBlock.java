// Stand-in for Minecraft's SweetBerryBushBlock.
package net.minecraft.world.level.block;

public class SweetBerryBushBlock {}
