// Stand-in for Minecraft's ButtonBlock: using it presses it (POWERED); it is not released by itself here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
	public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
	private final String sound;

	public ButtonBlock(Properties properties, String sound) {
		super(properties);
		this.sound = sound;
		m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(POWERED, false).m_61124_(f_53179_, AttachFace.WALL));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, POWERED, f_53179_);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (state.m_61143_(POWERED))
			return InteractionResult.CONSUME;
		// Neighbours get no redstone update here, unlike Minecraft's button, which also emits a
		// game event.
		level.m_7731_(pos, state.m_61124_(POWERED, true), 3);
		level.m_5594_(null, pos, SoundType.event("block." + sound + "_button.click_on"), SoundSource.BLOCKS, 1, 1);
		return InteractionResult.SUCCESS;
	}
}
