// Stand-in for Minecraft's PistonBaseBlock.
package net.minecraft.world.level.block.piston;

public class PistonBaseBlock {}
