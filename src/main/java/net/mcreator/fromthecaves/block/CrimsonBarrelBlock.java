/*
 * A container block whose block entity is a CrimsonBarrelBlockEntity; its state holds FACING and
 * an OPEN flag that starts false. Using it on the server opens whatever menu that block entity
 * provides, and a scheduled tick calls recheckOpen on the barrel. Replacing it with a different
 * block passes the barrel to Containers.m_19002_ before super's removal runs.
 */
package net.mcreator.fromthecaves.block;

import net.mcreator.fromthecaves.block.entity.CrimsonBarrelBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class CrimsonBarrelBlock extends Block implements EntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
	public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

	public CrimsonBarrelBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_244244_).m_60913_(2.5f, 2.5f));
		// OPEN starts false, and no code in this class sets it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(OPEN, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, OPEN);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Built from m_49966_(), so OPEN keeps its false default and only FACING comes from the
		// context.
		return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// When f_46443_ is true this returns SUCCESS without opening anything; the menu opens only
		// on the other branch, which returns CONSUME even when no provider exists.
		if (world.f_46443_)
			return InteractionResult.SUCCESS;
		MenuProvider menuProvider = this.m_7246_(blockstate, world, pos);
		if (menuProvider != null)
			entity.m_5893_(menuProvider);
		return InteractionResult.CONSUME;
	}

	@Override
	public MenuProvider m_7246_(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.m_7702_(pos);
		// Returns null when the position holds no block entity or one that is not a MenuProvider,
		// and m_6227_ then opens nothing.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public void m_213897_(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		// Does nothing if the block entity is missing or of another type.
		if (world.m_7702_(pos) instanceof CrimsonBarrelBlockEntity barrel)
			barrel.recheckOpen();
	}

	@Override
	public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A change to another state of this same block, such as flipping OPEN or FACING, skips
		// this branch, so nothing is dropped and super is not called.
		if (state.m_60734_() != newState.m_60734_()) {
			if (world.m_7702_(pos) instanceof CrimsonBarrelBlockEntity barrel) {
				Containers.m_19002_(world, pos, barrel);
				// Called with this block after the barrel is passed to Containers.m_19002_ and
				// before super runs.
				world.m_46717_(pos, this);
			}
			super.m_6810_(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new CrimsonBarrelBlockEntity(pos, state);
	}
}
