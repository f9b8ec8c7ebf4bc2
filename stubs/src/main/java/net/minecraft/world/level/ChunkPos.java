// Stand-in for Minecraft's ChunkPos.
package net.minecraft.world.level;

public class ChunkPos {}
