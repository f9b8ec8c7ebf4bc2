/*
 * A block with one FACING property: NORTH by default, taken from the placement context when
 * placed, and kept in step through rotation and mirroring. m_5909_ always returns
 * Shapes.m_83040_(), while m_5940_ builds a union of three boxes that depends on FACING.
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

public class BambooCrossBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public BambooCrossBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(2f, 10f).m_60955_().m_60924_((bs, br, bp) -> false));
		// FACING starts as NORTH in the state passed to m_49959_; placement overrides it.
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
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// NORTH and the default case share their x ranges, with one box running from -1 to 17 in
		// x; they differ only by half a unit in z (5 to 12 against 4 to 11). EAST and WEST turn
		// that wide box to run from -1 to 17 in z instead. In every case the three stacked boxes
		// together span 0 to 27 in y.
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(4.5, 18.5, 5, 11.5, 27, 12), m_49796_(4.5, 0, 5, 11.5, 12.5, 12), m_49796_(-1, 12.5, 5, 17, 18.5, 12));
			case EAST -> Shapes.m_83124_(m_49796_(4, 18.5, 4.5, 11, 27, 11.5), m_49796_(4, 0, 4.5, 11, 12.5, 11.5), m_49796_(4, 12.5, -1, 11, 18.5, 17));
			case WEST -> Shapes.m_83124_(m_49796_(5, 18.5, 4.5, 12, 27, 11.5), m_49796_(5, 0, 4.5, 12, 12.5, 11.5), m_49796_(5, 12.5, -1, 12, 18.5, 17));
			// Every FACING value other than NORTH, EAST and WEST lands here.
			default -> Shapes.m_83124_(m_49796_(4.5, 18.5, 4, 11.5, 27, 11), m_49796_(4.5, 0, 4, 11.5, 12.5, 11), m_49796_(-1, 12.5, 4, 17, 18.5, 11));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// super's properties come first, then FACING, which must be declared here for the
		// constructor's m_61124_ call to set it.
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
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
