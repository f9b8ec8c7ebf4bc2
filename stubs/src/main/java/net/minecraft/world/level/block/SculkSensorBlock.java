// Stand-in for Minecraft's SculkSensorBlock.
package net.minecraft.world.level.block;

public class SculkSensorBlock {}
