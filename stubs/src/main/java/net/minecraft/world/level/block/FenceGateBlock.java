// Stand-in for Minecraft's FenceGateBlock: using it opens or shuts it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class FenceGateBlock extends HorizontalDirectionalBlock {
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
	public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
	public static final BooleanProperty IN_WALL = BlockStateProperties.f_61442_;

	public FenceGateBlock(Properties properties) {
		super(properties);
		m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(OPEN, false).m_61124_(POWERED, false).m_61124_(IN_WALL, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, OPEN, POWERED, IN_WALL);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Unlike Minecraft, placement leaves OPEN, POWERED and IN_WALL false instead of setting
		// them from redstone or nearby walls.
		return m_49966_().m_61124_(f_54117_, context.m_8125_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Unlike Minecraft, opening never turns the gate to face away from the player.
		boolean open = !state.m_61143_(OPEN);
		level.m_7731_(pos, state.m_61124_(OPEN, open), 10);
		level.m_5594_(null, pos, SoundType.event(open ? "block.fence_gate.open" : "block.fence_gate.close"), SoundSource.BLOCKS, 1, 1);
		return InteractionResult.SUCCESS;
	}
}
