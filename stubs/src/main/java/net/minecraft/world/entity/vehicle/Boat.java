// Stand-in for Minecraft's Boat.
package net.minecraft.world.entity.vehicle;

public class Boat {}
