// Stand-in for Minecraft's SporeBlossomBlock.
package net.minecraft.world.level.block;

public class SporeBlossomBlock {}
