// Stand-in for Minecraft's Sheep.
package net.minecraft.world.entity.animal;

public class Sheep {}
