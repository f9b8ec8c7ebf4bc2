// Stand-in for Minecraft's level reader: emptiness, heights, chunks, light as a player sees it, registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, EntityGetter {
	boolean m_5776_(); // isClientSide

	default boolean isClientSide() {
		return m_5776_();
	}

	RegistryAccess m_9598_(); // registryAccess

	default RegistryAccess registryAccess() {
		return m_9598_();
	}

	default boolean m_46859_(BlockPos pos) { // isEmptyBlock
		return m_8055_(pos).m_60795_();
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return m_46859_(pos);
	}

	/** The y just above the highest block of the column that counts for the heightmap type. */
	int m_6924_(Heightmap.Types type, int x, int z); // getHeight

	default int getHeight(Heightmap.Types type, int x, int z) {
		return m_6924_(type, x, z);
	}

	default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { // getHeightmapPos
		return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
	}

	/** How much the sky light is lowered now, by night and weather (0..11). */
	int m_7445_(); // getSkyDarken

	default int m_46803_(BlockPos pos) { // getMaxLocalRawBrightness
		return m_45524_(pos, m_7445_());
	}

	ChunkAccess m_6325_(int x, int z); // getChunk

	default boolean m_7232_(int x, int z) { // hasChunk
		return true;
	}

	default boolean hasChunk(int x, int z) {
		return m_7232_(x, z);
	}

	default boolean m_46805_(BlockPos pos) { // hasChunkAt
		return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
	}

	default boolean hasChunkAt(BlockPos pos) {
		return m_46805_(pos);
	}

	default int getSeaLevel() {
		return 63;
	}
}
