// Stand-in for Minecraft's LecternBlockEntity.
package net.minecraft.world.level.block.entity;

public class LecternBlockEntity {}
