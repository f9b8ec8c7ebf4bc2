/*
 * Defines a torch-like block with a FACING direction and an IN_WALL flag; m_5573_ sets IN_WALL
 * when the clicked face passes the m_122479_ axis test. m_6807_ then swaps any IN_WALL state for
 * the default state of FromTheCavesModBlocks.FTCUNLITTORCHWALL carrying the same FACING, so only
 * states with IN_WALL false stay as this block. Using Items.f_42409_ on it replaces it with
 * Blocks.f_50081_. m_7898_ and m_7417_ pick the same neighbour, so the block becomes
 * Blocks.f_50016_ when that neighbour fails the test.
 */
package net.mcreator.fromthecaves.block;

import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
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
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FtcunlittorchBlock extends Block {
	/**
	 * FACING is the same property object as FtcunlittorchwallBlock.FACING, which lets m_6807_ copy
	 * its value straight across between the two blocks.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
	public static final BooleanProperty IN_WALL = BlockStateProperties.f_61442_;

	public FtcunlittorchBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 0f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state faces NORTH with IN_WALL false.
		this.m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(IN_WALL, false));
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
		// Every FACING case, the default branch included, returns the same box: 2 wide on x and z
		// (7 to 9) and 10 tall (0 to 10), so rotation never changes the outline.
		return switch (state.m_61143_(FACING)) {
			default -> m_49796_(7, 0, 7, 9, 10, 9);
			case EAST -> m_49796_(7, 0, 7, 9, 10, 9);
			case WEST -> m_49796_(7, 0, 7, 9, 10, 9);
			case NORTH -> m_49796_(7, 0, 7, 9, 10, 9);
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// Both properties must be registered here, or the m_61124_ calls in the constructor and
		// m_5573_ would have no property to set.
		builder.m_61104_(FACING, IN_WALL);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// A clicked face whose axis passes m_122479_ becomes FACING directly; any other click
		// takes m_8125_ passed through m_122424_ and leaves IN_WALL false.
		boolean isWall = context.m_43719_().m_122434_().m_122479_();
		Direction facing = isWall ? context.m_43719_() : context.m_8125_().m_122424_();
		return super.m_5573_(context).m_61124_(FACING, facing).m_61124_(IN_WALL, isWall);
	}

	@Override
	public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// An IN_WALL state is replaced straight away by the wall block, with FACE fixed to WALL
		// and IN_WALL true, carrying FACING over unchanged.
		if (blockstate.m_61143_(IN_WALL))
			world.m_7731_(pos, FromTheCavesModBlocks.FTCUNLITTORCHWALL.get().m_49966_().m_61124_(FtcunlittorchwallBlock.FACING, blockstate.m_61143_(FACING))
					.m_61124_(FtcunlittorchwallBlock.FACE, AttachFace.WALL).m_61124_(FtcunlittorchwallBlock.IN_WALL, true),
							3);
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		// Only Items.f_42409_ triggers the swap; any other held stack falls through to super. The
		// new state is the plain default of Blocks.f_50081_, so FACING is not carried over here.
		if (entity.m_21120_(hand).m_41720_() == Items.f_42409_) {
			world.m_7731_(pos, Blocks.f_50081_.m_49966_(), 3);
			// The held stack takes m_41622_ with an amount of 1, and its callback hands the same
			// hand to m_21190_ on the player.
			entity.m_21120_(hand).m_41622_(1, entity, e -> e.m_21190_(hand));
			world.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1, 1);
			return InteractionResult.SUCCESS;
		}
		return super.m_6227_(blockstate, world, pos, entity, hand, hit);
	}

	@Override
	public boolean m_7898_(BlockState state, LevelReader worldIn, BlockPos pos) {
		// IN_WALL states test the neighbour found via FACING passed through m_122424_, on the face
		// given by m_122424_ once more; other states test the neighbour from m_7495_ on its UP
		// face.
		if (state.m_61143_(IN_WALL)) {
			Direction direction = state.m_61143_(FACING).m_122424_();
			BlockPos blockpos = pos.m_121945_(direction);
			return worldIn.m_8055_(blockpos).m_60783_(worldIn, blockpos, direction.m_122424_());
		} else {
			return worldIn.m_8055_(pos.m_7495_()).m_60783_(worldIn, pos.m_7495_(), Direction.UP);
		}
	}

	@Override
	public BlockState m_7417_(BlockState state, Direction facing, BlockState facingState, LevelAccessor world, BlockPos currentPos, BlockPos facingPos) {
		if (state.m_61143_(IN_WALL)) {
			// The support check only reruns for an update from the side m_7898_ inspects:
			// FACING.m_122424_() for wall states, DOWN for the rest. When it fails, the block
			// becomes the default state of Blocks.f_50016_.
			if (facing == state.m_61143_(FACING).m_122424_() && !state.m_60710_(world, currentPos))
				return Blocks.f_50016_.m_49966_();
		} else if (facing == Direction.DOWN && !state.m_60710_(world, currentPos)) {
			return Blocks.f_50016_.m_49966_();
		}
		return super.m_7417_(state, facing, facingState, world, currentPos, facingPos);
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation changes only FACING; IN_WALL is kept as it was.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is turned into a rotation derived from FACING by m_54846_ and applied through
		// m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

	@Override
	public BlockPathTypes getBlockPathType(BlockState state, BlockGetter world, BlockPos pos, Mob entity) {
		// Pathfinding sees WALKABLE for every state, whatever FACING or IN_WALL hold.
		return BlockPathTypes.WALKABLE;
	}
}
