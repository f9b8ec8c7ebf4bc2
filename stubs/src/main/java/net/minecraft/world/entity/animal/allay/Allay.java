// Stand-in for Minecraft's Allay.
package net.minecraft.world.entity.animal.allay;

public class Allay {}
