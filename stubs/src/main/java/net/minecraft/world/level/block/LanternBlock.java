// Stand-in for Minecraft's LanternBlock (standing or hanging).
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LanternBlock extends Block {
	public static final BooleanProperty HANGING = BlockStateProperties.HANGING;
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
	public static final BooleanProperty f_153459_ = HANGING; // HANGING
	public static final BooleanProperty f_153460_ = WATERLOGGED; // WATERLOGGED

	public LanternBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(HANGING, false).m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(HANGING, WATERLOGGED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Hangs only when the underside of a block is clicked; unlike Minecraft, there is no
		// support check or waterlogging.
		return m_49966_().m_61124_(HANGING, context.m_43719_() == Direction.DOWN);
	}
}
