// Stand-in for Minecraft's BedBlock: a foot and a head part; placing the foot adds the head, removing either
// part removes the other.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends HorizontalDirectionalBlock {
	public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART; // PART
	public static final BooleanProperty OCCUPIED = BlockStateProperties.OCCUPIED;

	public BedBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_49440_, BedPart.FOOT).m_61124_(OCCUPIED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, f_49440_, OCCUPIED);
	}

	/** The other part of the bed at pos with this state. */
	private static BlockPos otherPart(BlockState state, BlockPos pos) {
		Direction facing = state.m_61143_(f_54117_);
		return state.m_61143_(f_49440_) == BedPart.FOOT ? pos.m_121945_(facing) : pos.m_121945_(facing.m_122424_());
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Always gives a state here; Minecraft's bed gives null, so placing fails, when the head's
		// block cannot be replaced or lies outside the world border.
		return m_49966_().m_61124_(f_54117_, context.m_8125_());
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		level.m_7731_(otherPart(state, pos), state.m_61124_(f_49440_, BedPart.HEAD), 3);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		if (newState.m_60713_(this))
			return;
		BlockPos other = otherPart(state, pos);
		if (level.m_8055_(other).m_60713_(this))
			level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
	}
}
