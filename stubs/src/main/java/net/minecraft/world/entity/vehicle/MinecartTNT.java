// Stand-in for Minecraft's MinecartTNT.
package net.minecraft.world.entity.vehicle;

public class MinecartTNT {}
