// Stand-in for Minecraft's Skeleton.
package net.minecraft.world.entity.monster;

public class Skeleton {}
