// Stand-in for Minecraft's ThrowableProjectile.
package net.minecraft.world.entity.projectile;

public class ThrowableProjectile {}
