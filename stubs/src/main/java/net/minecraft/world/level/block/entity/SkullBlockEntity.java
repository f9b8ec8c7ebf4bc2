// Stand-in for Minecraft's SkullBlockEntity.
package net.minecraft.world.level.block.entity;

public class SkullBlockEntity {}
