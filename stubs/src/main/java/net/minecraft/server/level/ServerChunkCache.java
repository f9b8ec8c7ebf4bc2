// Stand-in for Minecraft's ServerChunkCache: a server level's chunks (all loaded) and its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;

public class ServerChunkCache extends ChunkSource {
	private final ChunkGenerator generator = new ChunkGenerator();

	public ChunkGenerator m_8481_() { // getGenerator
		return generator;
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}
}
