// Stand-in for Minecraft's FishingHook.
package net.minecraft.world.entity.projectile;

public class FishingHook {}
