// Stand-in for Minecraft's DecoratedPotBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DecoratedPotBlock extends BaseEntityBlock {
	public DecoratedPotBlock(Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new DecoratedPotBlockEntity(pos, state);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		// Minecraft returns ENTITYBLOCK_ANIMATED here; this stub returns MODEL.
		return RenderShape.MODEL;
	}
}
