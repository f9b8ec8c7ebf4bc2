// Stand-in for Minecraft's ChunkSource: a level's chunks; every chunk counts as loaded, and forced chunks are kept.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

public class ChunkSource {
	private final Set<ChunkPos> forced = new LinkedHashSet<>();

	public void m_6692_(ChunkPos pos, boolean force) { // updateChunkForced
		if (force)
			forced.add(pos);
		else
			forced.remove(pos);
	}

	/** The chunks kept loaded now. */
	public Set<ChunkPos> forcedChunks() {
		return Collections.unmodifiableSet(forced);
	}
}
