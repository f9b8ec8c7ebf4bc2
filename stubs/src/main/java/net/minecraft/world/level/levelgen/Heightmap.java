// Stand-in for Minecraft's Heightmap: which blocks count as the top of a column.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
	public enum Types {
		WORLD_SURFACE, MOTION_BLOCKING;

		/** Whether the column's top may stand on this state. */
		public boolean counts(BlockState state) {
			if (this == WORLD_SURFACE)
				return !state.m_60795_();
			return (!state.m_60795_() && state.hasCollision()) || !state.m_60819_().m_76178_();
		}
	}
}
