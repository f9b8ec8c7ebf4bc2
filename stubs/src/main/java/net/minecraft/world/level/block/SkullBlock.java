// Stand-in for Minecraft's SkullBlock.
package net.minecraft.world.level.block;

public class SkullBlock {}
