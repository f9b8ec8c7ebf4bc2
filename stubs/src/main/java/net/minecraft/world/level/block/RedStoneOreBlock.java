// Stand-in for Minecraft's RedStoneOreBlock.
package net.minecraft.world.level.block;

public class RedStoneOreBlock {}
