// Stand-in for Minecraft's StructureTags.
package net.minecraft.tags;

public class StructureTags {}
