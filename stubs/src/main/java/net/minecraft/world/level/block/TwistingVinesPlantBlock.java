// Stand-in for Minecraft's TwistingVinesPlantBlock.
package net.minecraft.world.level.block;

public class TwistingVinesPlantBlock {}
