/*
 * Defines a statue block backed by a block entity of type JANE_STATUE, with a FACING direction and
 * an ANIMATION integer limited to 0 and 1. m_7514_ reports ENTITYBLOCK_ANIMATED, and m_142194_
 * builds the entity for each placed block. No method here sets ANIMATION. Placement, rotation and
 * mirroring only alter FACING, and the outline is the same box for every direction. Drops fall
 * back to one item of the block when the loot list comes back empty.
 */
package net.mcreator.fromthecaves.block;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class JaneStatueBlock extends BaseEntityBlock implements EntityBlock {
	/**
	 * ANIMATION accepts only 0 and 1. The constructor leaves it out, so the default state keeps
	 * whatever value the base state already holds.
	 */
	public static final IntegerProperty ANIMATION = IntegerProperty.m_61631_("animation", 0, 1);
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public JaneStatueBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_).m_60913_(5, 10).m_60999_().m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Override
	@Nullable
	public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
		// Each placed block gets a new entity from the JANE_STATUE type in
		// FromTheCavesModBlockEntities, built with this position and state.
		return FromTheCavesModBlockEntities.JANE_STATUE.get().m_155264_(blockPos, blockState);
	}

	@Override
	public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter world, BlockPos pos, FluidState fluidstate) {
		// Returns true for every state and fluid, independent of FACING.
		return true;
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter world, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return switch (state.m_61143_(FACING)) {
			// Every FACING branch unions the same three boxes. The second (y 16 to 32) and third
			// (y 32 to 48) lie inside the first (y 0 to 48), so the result equals that single 16
			// by 48 by 16 box.
			default -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 48, 16), m_49796_(0, 16, 0, 16, 32, 16), m_49796_(0, 32, 0, 16, 48, 16));
			case EAST -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 48, 16), m_49796_(0, 16, 0, 16, 32, 16), m_49796_(0, 32, 0, 16, 48, 16));
			case WEST -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 48, 16), m_49796_(0, 16, 0, 16, 32, 16), m_49796_(0, 32, 0, 16, 48, 16));
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 0, 16, 48, 16), m_49796_(0, 16, 0, 16, 32, 16), m_49796_(0, 32, 0, 16, 48, 16));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Unlike the torch blocks, super is not called first, so ANIMATION and FACING are the only
		// properties this method adds.
		builder.m_61104_(ANIMATION, FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Starts from the default state, so ANIMATION is never taken from the context; only FACING
		// is set, from m_8125_ passed through m_122424_.
		return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation maps FACING alone; ANIMATION is left untouched.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring becomes a rotation derived from FACING by m_54846_, so it too changes only
		// FACING.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		// A non-empty list from super is returned unchanged. An empty list is replaced by a single
		// stack holding one of this block, so breaking it yields the block itself.
		List<ItemStack> dropsOriginal = super.m_49635_(state, builder);
		if (!dropsOriginal.isEmpty())
			return dropsOriginal;
		return Collections.singletonList(new ItemStack(this, 1));
	}
}
