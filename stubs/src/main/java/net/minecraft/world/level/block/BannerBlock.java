// Stand-in for Minecraft's BannerBlock: a standing banner, turned in 16 steps.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft's banner, this one needs no solid block below and never breaks when its support
 * goes.
 */
public class BannerBlock extends BaseEntityBlock {
	public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

	public BannerBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(ROTATION, 0));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(ROTATION);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_().m_61124_(ROTATION, Math.floorMod((int) Math.floor((180 + context.m_7074_()) * 16 / 360 + 0.5), 16));
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new BannerBlockEntity(pos, state);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}
}
