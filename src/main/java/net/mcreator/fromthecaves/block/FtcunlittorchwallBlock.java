/*
 * Defines the attached form of the unlit torch, with FACING, a FACE of FLOOR, WALL or CEILING, and
 * an IN_WALL flag that the constructor and both placement branches set to true.
 * getConnectedDirection turns FACE and FACING into the side of attachment. Both m_7898_ and
 * m_7417_ derive their neighbour from it, so the support rule and the removal rule look at the
 * same side. FtcunlittorchBlock.m_6807_ creates states of this block with FACE WALL. Using
 * Items.f_42409_ turns any state into Blocks.f_50082_ while keeping FACING.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FtcunlittorchwallBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
	public static final EnumProperty<AttachFace> FACE = FaceAttachedHorizontalDirectionalBlock.f_53179_;
	public static final BooleanProperty IN_WALL = BlockStateProperties.f_61442_;

	public FtcunlittorchwallBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 0f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state is NORTH, WALL and IN_WALL true, the same values
		// FtcunlittorchBlock.m_6807_ writes apart from FACING.
		this.m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(FACE, AttachFace.WALL).m_61124_(IN_WALL, true));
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
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The outer switch is on FACING and the inner one on FACE. Each box is 2 wide on one
		// horizontal axis and 10 long on another, and one coordinate runs from -1 to 1 or from 15
		// to 17. For example, NORTH WALL spans z 15 to 17 and y 3.3 to 13.3, while the default
		// branch, which covers SOUTH, places WALL at z -1 to 1.
		return switch (state.m_61143_(FACING)) {
			default -> switch (state.m_61143_(FACE)) {
				case FLOOR -> m_49796_(7, -1, 2.7, 9, 1, 12.7);
				case WALL -> m_49796_(7, 3.3, -1, 9, 13.3, 1);
				case CEILING -> m_49796_(7, 15, 2.7, 9, 17, 12.7);
			};
			case EAST -> switch (state.m_61143_(FACE)) {
				case FLOOR -> m_49796_(2.7, -1, 7, 12.7, 1, 9);
				case WALL -> m_49796_(-1, 3.3, 7, 1, 13.3, 9);
				case CEILING -> m_49796_(2.7, 15, 7, 12.7, 17, 9);
			};
			case WEST -> switch (state.m_61143_(FACE)) {
				case FLOOR -> m_49796_(3.3, -1, 7, 13.3, 1, 9);
				case WALL -> m_49796_(15, 3.3, 7, 17, 13.3, 9);
				case CEILING -> m_49796_(3.3, 15, 7, 13.3, 17, 9);
			};
			case NORTH -> switch (state.m_61143_(FACE)) {
				case FLOOR -> m_49796_(7, -1, 3.3, 9, 1, 13.3);
				case WALL -> m_49796_(7, 3.3, 15, 9, 13.3, 17);
				case CEILING -> m_49796_(7, 15, 3.3, 9, 17, 13.3);
			};
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// All three properties must be registered for the constructor and m_5573_ to set them.
		builder.m_61104_(FACING, FACE, IN_WALL);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// A click on a Y-axis face gives CEILING when that face passed through m_122424_ is UP,
		// otherwise FLOOR, and takes FACING from m_8125_ unflipped. A horizontal click gives WALL
		// with the clicked face itself as FACING.
		if (context.m_43719_().m_122434_() == Direction.Axis.Y) {
			return super.m_5573_(context).m_61124_(FACE, context.m_43719_().m_122424_() == Direction.UP ? AttachFace.CEILING : AttachFace.FLOOR)
					.m_61124_(IN_WALL, true).m_61124_(FACING, context.m_8125_());
		}
		return super.m_5573_(context).m_61124_(FACE, AttachFace.WALL).m_61124_(FACING, context.m_43719_()).m_61124_(IN_WALL, true);
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		if (entity.m_21120_(hand).m_41720_() == Items.f_42409_) {
			// The replacement keeps FACING through WallTorchBlock.f_58119_ but drops FACE, so
			// FLOOR and CEILING states also become this Blocks.f_50082_ state facing FACING. The
			// stack and sound steps match FtcunlittorchBlock.
			world.m_7731_(pos, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, blockstate.m_61143_(FACING)), 3);
			entity.m_21120_(hand).m_41622_(1, entity, e -> e.m_21190_(hand));
			world.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1, 1);
			return InteractionResult.SUCCESS;
		}
		return super.m_6227_(blockstate, world, pos, entity, hand, hit);
	}

	/**
	 * Maps FACE to the side of attachment: CEILING gives DOWN, FLOOR gives UP, and WALL falls to
	 * default and returns FACING. For example, a FLOOR state yields UP, which m_7898_ then passes
	 * through m_122424_ to pick the neighbour it tests.
	 */
	protected static Direction getConnectedDirection(BlockState state) {
		switch (state.m_61143_(FACE)) {
			case CEILING :
				return Direction.DOWN;
			case FLOOR :
				return Direction.UP;
			default :
				return state.m_61143_(FACING);
		}
	}

	@Override
	public boolean m_7898_(BlockState state, LevelReader worldIn, BlockPos pos) {
		// The neighbour is pos shifted by getConnectedDirection(state) passed through m_122424_,
		// and the face tested on it is that direction passed through m_122424_ again.
		Direction direction = getConnectedDirection(state).m_122424_();
		BlockPos blockpos = pos.m_121945_(direction);
		return worldIn.m_8055_(blockpos).m_60783_(worldIn, blockpos, direction.m_122424_());
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		// Removal is only considered for an update from the side m_7898_ inspects. Then the state
		// becomes the default of Blocks.f_50016_ if m_60710_ fails; any other update goes to
		// super.
		return getConnectedDirection(state).m_122424_() == facing && !state.m_60710_(world, currentPos) ? Blocks.f_50016_.m_49966_()
				: super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation touches only FACING, so FLOOR and CEILING states keep their FACE and IN_WALL.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos, Mob entity) {
		// Pathfinding sees WALKABLE for every FACE and FACING.
		return BlockPathTypes.WALKABLE;
	}
}
