// Stand-in for Minecraft's FurnaceBlock: a furnace facing the player who placed it; lit while it burns (as set here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Unlike Minecraft's furnace, this stub has no block entity, so it never smelts and never changes
 * LIT by itself.
 */
public class FurnaceBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
	public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

	public FurnaceBlock(Properties properties) {
		super(properties.m_60953_(s -> s.m_61143_(LIT) ? 13 : 0));
		m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(LIT, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, LIT);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}
}
