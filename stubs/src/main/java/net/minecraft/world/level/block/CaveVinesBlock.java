// Stand-in for Minecraft's CaveVinesBlock.
package net.minecraft.world.level.block;

public class CaveVinesBlock {}
