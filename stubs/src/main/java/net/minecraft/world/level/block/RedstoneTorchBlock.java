// Stand-in for Minecraft's RedstoneTorchBlock.
package net.minecraft.world.level.block;

public class RedstoneTorchBlock {}
