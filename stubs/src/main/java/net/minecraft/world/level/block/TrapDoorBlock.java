// Stand-in for Minecraft's TrapDoorBlock: using one that opens by hand opens or shuts it.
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

public class TrapDoorBlock extends HorizontalDirectionalBlock {
	public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN; // OPEN
	public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
	public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
	private final boolean openByHand;

	public TrapDoorBlock(Properties properties, boolean openByHand) {
		super(properties);
		this.openByHand = openByHand;
		m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false).m_61124_(POWERED, false).m_61124_(WATERLOGGED, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// There is no HALF property, which Minecraft's TrapDoorBlock has.
		builder.m_61104_(f_54117_, f_57514_, POWERED, WATERLOGGED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Ignores the clicked face; Minecraft faces a trapdoor onto a horizontal clicked side.
		return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (!openByHand)
			return InteractionResult.PASS;
		boolean open = !state.m_61143_(f_57514_);
		level.m_7731_(pos, state.m_61124_(f_57514_, open), 2);
		// Wooden trapdoor sounds play for every kind, where Minecraft uses the sounds of the
		// trapdoor's own kind.
		level.m_5594_(null, pos, SoundType.event(open ? "block.wooden_trapdoor.open" : "block.wooden_trapdoor.close"), SoundSource.BLOCKS, 1, 1);
		return InteractionResult.SUCCESS;
	}
}
