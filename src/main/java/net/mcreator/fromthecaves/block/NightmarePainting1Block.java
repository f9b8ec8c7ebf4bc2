/*
 * Defines a block whose single state property, FACING, is set at placement, remapped by rotation
 * and mirroring, and used by m_5940_ to choose one of four box unions. Each union is a thin framed
 * panel 16 wide and 17 tall, reaching one unit above its cell, set against the side the block
 * faces. The remaining overrides return the same value for every state.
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

public class NightmarePainting1Block extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public NightmarePainting1Block() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_56736_)
				.m_60913_(0f, 2f)
				.m_60910_()
				.m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// FACING can be set here only because m_7926_ has already added it during super(...).
		// NORTH holds until placement replaces it.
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
		// This shape is fixed for every state and position, unlike m_5940_ below, which depends on
		// FACING.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// default covers every FACING value except EAST, WEST and NORTH. The other cases rotate
		// the default boxes about the cell's centre. NORTH maps (x, z) to (16 - x, 16 - z), so the
		// sheet spanning x 0.2..15.775 becomes 0.225..15.8. EAST maps to (z, 16 - x), and WEST to
		// (16 - z, x). For example, the bottom rail at z 0.3..0.5 moves to x 15.5..15.7 for WEST.
		return switch (state.m_61143_(FACING)) {
			// Six boxes: rails at the bottom (y 0..0.5) and top (y 16.5..17), half-unit side
			// posts, a backing sheet at depth 0.2..0.3, and a slightly inset sheet at depth
			// 0.375..0.475.
			default -> Shapes.m_83124_(
					Block.m_49796_(0, 0, 0.3, 16, 0.5, 0.5),
					Block.m_49796_(0, 16.5, 0.3, 16, 17, 0.5),
					Block.m_49796_(0.2, 0.2, 0.375, 15.775, 16.9, 0.475),
					Block.m_49796_(0, 0.025, 0.2, 16, 17, 0.3),
					Block.m_49796_(15.5, 0.5, 0.3, 16, 16.5, 0.5),
					Block.m_49796_(0, 0.5, 0.3, 0.5, 16.5, 0.5));
			case EAST -> Shapes.m_83124_(
					Block.m_49796_(0.3, 0, 0, 0.5, 0.5, 16),
					Block.m_49796_(0.3, 16.5, 0, 0.5, 17, 16),
					Block.m_49796_(0.375, 0.2, 0.225, 0.475, 16.9, 15.8),
					Block.m_49796_(0.2, 0.025, 0, 0.3, 17, 16),
					Block.m_49796_(0.3, 0.5, 0, 0.5, 16.5, 0.5),
					Block.m_49796_(0.3, 0.5, 15.5, 0.5, 16.5, 16));
			case WEST -> Shapes.m_83124_(
					Block.m_49796_(15.5, 0, 0, 15.7, 0.5, 16),
					Block.m_49796_(15.5, 16.5, 0, 15.7, 17, 16),
					Block.m_49796_(15.525, 0.2, 0.2, 15.625, 16.9, 15.775),
					Block.m_49796_(15.7, 0.025, 0, 15.8, 17, 16),
					Block.m_49796_(15.5, 0.5, 15.5, 15.7, 16.5, 16),
					Block.m_49796_(15.5, 0.5, 0, 15.7, 16.5, 0.5));
			case NORTH -> Shapes.m_83124_(
					Block.m_49796_(0, 0, 15.5, 16, 0.5, 15.7),
					Block.m_49796_(0, 16.5, 15.5, 16, 17, 15.7),
					Block.m_49796_(0.225, 0.2, 15.525, 15.8, 16.9, 15.625),
					Block.m_49796_(0, 0.025, 15.7, 16, 17, 15.8),
					Block.m_49796_(0, 0.5, 15.5, 0.5, 16.5, 15.7),
					Block.m_49796_(15.5, 0.5, 15.5, 16, 16.5, 15.7));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// Registering FACING here is what allows the constructor and the methods below to read and
		// set it.
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Only FACING is overwritten on the state from super, taken from the context's m_8125_
		// direction after m_122424_.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
