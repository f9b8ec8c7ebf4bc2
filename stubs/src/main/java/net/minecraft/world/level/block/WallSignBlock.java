// Stand-in for Minecraft's WallSignBlock: a sign on a wall.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class WallSignBlock extends SignBlock {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	/**
	 * Takes no WoodType, unlike Minecraft's constructor, which takes the properties and a
	 * WoodType.
	 */
	public WallSignBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(FACING, net.minecraft.core.Direction.NORTH).m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, WATERLOGGED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}
}
