// Stand-in for Minecraft's ChestBlockEntity.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity {}
