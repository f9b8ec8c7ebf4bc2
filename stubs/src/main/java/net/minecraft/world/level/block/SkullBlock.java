// Stand-in for Minecraft's SkullBlock: a head on the floor, turned in 16 steps.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SkullBlock extends BaseEntityBlock {
	public static final IntegerProperty f_56314_ = BlockStateProperties.ROTATION_16; // ROTATION

	/**
	 * Takes only the properties, unlike Minecraft's constructor, which takes a SkullBlock.Type
	 * before them.
	 */
	public SkullBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_56314_, 0));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_56314_);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return m_49966_().m_61124_(f_56314_, Math.floorMod((int) Math.floor((180 + context.m_7074_()) * 16 / 360 + 0.5), 16));
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new SkullBlockEntity(pos, state);
	}
}
