// Stand-in for Minecraft's FallingBlockEntity.
package net.minecraft.world.entity.item;

public class FallingBlockEntity {}
