// Stand-in for Minecraft's Fluid.
package net.minecraft.world.level.material;

public class Fluid {}
