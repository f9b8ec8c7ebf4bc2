// Stand-in for Minecraft's CraftingTableBlock.
package net.minecraft.world.level.block;

public class CraftingTableBlock {}
