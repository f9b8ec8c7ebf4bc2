// Stand-in for Minecraft's StandingSignBlock: a standing sign, turned in 16 steps.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StandingSignBlock extends SignBlock {
	public static final IntegerProperty f_56987_ = BlockStateProperties.ROTATION_16; // ROTATION
	public static final IntegerProperty ROTATION = f_56987_;

	/**
	 * Takes no WoodType, unlike Minecraft's constructor, which takes the properties and a
	 * WoodType.
	 */
	public StandingSignBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(ROTATION, 0).m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(ROTATION, WATERLOGGED);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rotation) { // rotate
		return state.m_61124_(ROTATION, rotation.m_55949_(state.m_61143_(ROTATION), 16));
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_().m_61124_(ROTATION, Math.floorMod((int) Math.floor((180 + context.m_7074_()) * 16 / 360 + 0.5), 16));
	}
}
