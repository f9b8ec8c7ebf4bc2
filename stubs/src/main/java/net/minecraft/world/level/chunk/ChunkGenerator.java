// Stand-in for Minecraft's ChunkGenerator: no terrain is generated; structure look-ups answer from the structures
// the level was told of.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
	/** The nearest known structure of the set within {@code radius} chunks, or null. */
	public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> set, BlockPos pos, int radius, boolean skipKnown) { // findNearestMapStructure
		return level.nearestStructure(set, pos, radius);
	}

	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> set, BlockPos pos, int radius, boolean skipKnown) {
		return m_223037_(level, set, pos, radius, skipKnown);
	}
}
