// Stand-in for Minecraft's Snowball.
package net.minecraft.world.entity.projectile;

public class Snowball {}
