// Stand-in for Minecraft's BlockAndTintGetter: light levels read from the stored blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
	int m_45517_(LightLayer layer, BlockPos pos); // getBrightness

	/** The larger of sky light lowered by the given darkening and block light. */
	default int m_45524_(BlockPos pos, int skyDarken) { // getRawBrightness
		return Math.max(m_45517_(LightLayer.SKY, pos) - skyDarken, m_45517_(LightLayer.BLOCK, pos));
	}

	boolean m_45527_(BlockPos pos); // canSeeSky

	default int getBrightness(LightLayer layer, BlockPos pos) {
		return m_45517_(layer, pos);
	}

	default boolean canSeeSky(BlockPos pos) {
		return m_45527_(pos);
	}
}
