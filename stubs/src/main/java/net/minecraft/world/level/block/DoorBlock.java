// Stand-in for Minecraft's DoorBlock: two halves; using a door that opens by hand opens or shuts both halves.
// Placing the lower half adds the upper one; removing either half removes the other.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
	public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_; // FACING
	public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN; // OPEN
	public static final BooleanProperty OPEN = f_52727_;
	public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
	public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF; // HALF
	private final boolean openByHand;

	public DoorBlock(Properties properties, boolean openByHand) {
		super(properties);
		this.openByHand = openByHand;
		m_49959_(m_49966_().m_61124_(f_52726_, net.minecraft.core.Direction.NORTH).m_61124_(f_52727_, false).m_61124_(POWERED, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_52730_, f_52726_, f_52727_, POWERED);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Never null here, even with no room for the upper half, and no hinge side is chosen,
		// unlike Minecraft's door.
		return m_49966_().m_61124_(f_52726_, context.m_8125_());
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		level.m_7731_(pos.m_7494_(), state.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (!openByHand)
			return InteractionResult.PASS;
		boolean open = !state.m_61143_(f_52727_);
		level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
		BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
		BlockState otherState = level.m_8055_(other);
		if (otherState.m_60713_(this))
			level.m_7731_(other, otherState.m_61124_(f_52727_, open), 10);
		// Always the wooden door sound here; Minecraft plays the sound of the door's block set
		// type.
		level.m_5594_(null, pos, SoundType.event(open ? "block.wooden_door.open" : "block.wooden_door.close"), SoundSource.BLOCKS, 1, 1);
		return InteractionResult.SUCCESS;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		if (newState.m_60713_(this))
			return;
		BlockPos other = state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
		if (level.m_8055_(other).m_60713_(this))
			level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
	}
}
