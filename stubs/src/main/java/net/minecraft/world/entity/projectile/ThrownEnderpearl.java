// Stand-in for Minecraft's ThrownEnderpearl.
package net.minecraft.world.entity.projectile;

public class ThrownEnderpearl {}
