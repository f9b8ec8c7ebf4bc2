// Stand-in for Minecraft's StructureBlock.
package net.minecraft.world.level.block;

public class StructureBlock {}
