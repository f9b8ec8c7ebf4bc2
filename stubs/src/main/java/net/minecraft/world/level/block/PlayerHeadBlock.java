// Stand-in for Minecraft's PlayerHeadBlock.
package net.minecraft.world.level.block;

public class PlayerHeadBlock {}
