// Stand-in for Minecraft's EvokerFangs.
package net.minecraft.world.entity.projectile;

public class EvokerFangs {}
