// Stand-in for Minecraft's CarvedPumpkinBlock.
package net.minecraft.world.level.block;

public class CarvedPumpkinBlock {}
