// Stand-in for Minecraft's LevelHeightAccessor: the build height of a level, y -64 up to (not including) 320.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
	default int m_141937_() { // getMinBuildHeight
		return -64;
	}

	default int m_151558_() { // getMaxBuildHeight
		return m_141937_() + m_141928_();
	}

	default int m_141928_() { // getHeight
		return 384;
	}

	default boolean m_151570_(BlockPos pos) { // isOutsideBuildHeight
		return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
	}

	default int getMinBuildHeight() {
		return m_141937_();
	}

	default int getMaxBuildHeight() {
		return m_151558_();
	}

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return m_151570_(pos);
	}
}
