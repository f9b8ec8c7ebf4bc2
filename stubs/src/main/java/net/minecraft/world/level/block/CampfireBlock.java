// Stand-in for Minecraft's CampfireBlock (its light is given while lit).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class CampfireBlock extends Block {
	public static final BooleanProperty f_51227_ = BlockStateProperties.f_61443_; // LIT
	public static final BooleanProperty LIT = f_51227_;
	public static final BooleanProperty SIGNAL_FIRE = BlockStateProperties.SIGNAL_FIRE;
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public CampfireBlock(Properties properties, int light) {
		super(properties.m_60953_(s -> s.m_61143_(f_51227_) ? light : 0));
		m_49959_(m_49966_().m_61124_(LIT, true).m_61124_(SIGNAL_FIRE, false).m_61124_(WATERLOGGED, false).m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(LIT, SIGNAL_FIRE, WATERLOGGED, FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Sets only facing; Minecraft also sets waterlogged and unlit from the fluid, and sets
		// signal fire from hay below.
		return m_49966_().m_61124_(FACING, context.m_8125_());
	}
}
