// Stand-in for Minecraft's ItemFrame.
package net.minecraft.world.entity.decoration;

public class ItemFrame {}
