// Stand-in for Minecraft's Painting.
package net.minecraft.world.entity.decoration;

public class Painting {}
