// Stand-in for Minecraft's MinecartChest.
package net.minecraft.world.entity.vehicle;

public class MinecartChest {}
