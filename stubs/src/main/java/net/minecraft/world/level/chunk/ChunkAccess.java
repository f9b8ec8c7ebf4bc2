// Stand-in for Minecraft's ChunkAccess: a view of one chunk of a level (the blocks stay in the level).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChunkAccess implements BlockGetter {
	protected final Level level;
	protected final ChunkPos pos;

	public ChunkAccess(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
	}

	public ChunkPos m_7697_() { // getPos
		return pos;
	}

	@Override
	public BlockState m_8055_(BlockPos p) {
		return level.m_8055_(p);
	}

	@Override
	public BlockEntity m_7702_(BlockPos p) {
		return level.m_7702_(p);
	}
}
