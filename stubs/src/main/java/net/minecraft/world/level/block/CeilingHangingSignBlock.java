// Stand-in for Minecraft's CeilingHangingSignBlock.
package net.minecraft.world.level.block;

public class CeilingHangingSignBlock {}
