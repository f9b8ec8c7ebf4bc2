// Stand-in for Minecraft's CactusBlock.
package net.minecraft.world.level.block;

public class CactusBlock {}
