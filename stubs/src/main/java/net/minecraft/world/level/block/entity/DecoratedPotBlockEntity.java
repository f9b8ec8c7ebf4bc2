// Stand-in for Minecraft's DecoratedPotBlockEntity.
package net.minecraft.world.level.block.entity;

public class DecoratedPotBlockEntity {}
