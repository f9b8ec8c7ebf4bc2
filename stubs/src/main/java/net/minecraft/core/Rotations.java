// Stand-in for Minecraft's Rotations.
package net.minecraft.core;

public class Rotations {}
