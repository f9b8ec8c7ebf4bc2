/*
 * Implements a second wall-painting block with the same layout as the third one: a FACING property
 * chosen at placement, remapped by rotation and mirroring, and read by m_5940_ to build the
 * outline. The four case bodies match that block's boxes, although the cases are listed in a
 * different order.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class NightmarePainting4Block extends Block {
	/**
	 * Limited to horizontal directions, which is why the switch below has exactly four outcomes.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public NightmarePainting4Block() {
		// Each position gets false from this predicate; none of its three arguments is read.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> {
			return false;
		}));
		// Default state faces NORTH, relying on FACING having been registered in m_7926_.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Fixed result independent of FACING, in contrast to the outline chosen in m_5940_.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Case order does not change the result: EAST gives boxes at x 0.2 to 0.5, WEST at x 15.5
		// to 15.8, NORTH at z 15.5 to 15.8. Every set has bars, posts, a panel and a back board
		// one pixel taller than the block.
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
		case EAST:
			shape = Shapes.m_83124_(m_49796_(0.3, 0, 0, 0.5, 0.5, 16), m_49796_(0.3, 16.5, 0, 0.5, 17, 16), m_49796_(0.375, 0.2, 0.225, 0.475, 16.9, 15.8), m_49796_(0.2, 0.025, 0, 0.3, 17, 16), m_49796_(0.3, 0.5, 0, 0.5, 16.5, 0.5), m_49796_(0.3, 0.5, 15.5, 0.5, 16.5, 16));
			break;
		case WEST:
			shape = Shapes.m_83124_(m_49796_(15.5, 0, 0, 15.7, 0.5, 16), m_49796_(15.5, 16.5, 0, 15.7, 17, 16), m_49796_(15.525, 0.2, 0.2, 15.625, 16.9, 15.775), m_49796_(15.7, 0.025, 0, 15.8, 17, 16), m_49796_(15.5, 0.5, 15.5, 15.7, 16.5, 16), m_49796_(15.5, 0.5, 0, 15.7, 16.5, 0.5));
			break;
		case NORTH:
			shape = Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 0.5, 15.7), m_49796_(0, 16.5, 15.5, 16, 17, 15.7), m_49796_(0.225, 0.2, 15.525, 15.8, 16.9, 15.625), m_49796_(0, 0.025, 15.7, 16, 17, 15.8), m_49796_(0, 0.5, 15.5, 0.5, 16.5, 15.7), m_49796_(15.5, 0.5, 15.5, 16, 16.5, 15.7));
			break;
		// Reached only for SOUTH, which places the frame at z 0.2 to 0.5.
		default:
			shape = Shapes.m_83124_(m_49796_(0, 0, 0.3, 16, 0.5, 0.5), m_49796_(0, 16.5, 0.3, 16, 17, 0.5), m_49796_(0.2, 0.2, 0.375, 15.775, 16.9, 0.475), m_49796_(0, 0.025, 0.2, 16, 17, 0.3), m_49796_(15.5, 0.5, 0.3, 16, 16.5, 0.5), m_49796_(0, 0.5, 0.3, 0.5, 16.5, 0.5));
			break;
		}
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// Registering FACING here is what lets the constructor and the placement method set it.
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING differs from the state returned by the parent.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Only FACING is rotated; other properties carry over from the given state.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
