/*
 * Builds the same facing-dependent thin painting block as the sibling classes and also ties a
 * per-chunk flag to where the block stands. When world.f_46443_ is false, m_6807_ passes true for
 * the chunk of each newly set block. m_6810_ scans that chunk's full height range before handing
 * off to super, and passes false only when no state of this block is found. Placing several of
 * these blocks in one chunk just repeats the true call, since nothing counts them.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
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

/**
 * Same FACING handling and box geometry as the other painting blocks, plus a chunk call with true
 * when this block is set and false when the last one in that chunk is replaced.
 */
public class PaintingAmos4Block extends Block {

    /**
     * Same shared property instance as HorizontalDirectionalBlock, so rotation and mirroring
     * operate on it.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public PaintingAmos4Block() {
        // The lambda returns false for every state, getter and position.
        super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
        // NORTH is the starting FACING until m_5573_ replaces it.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public void m_6807_(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		// super runs before the chunk call. The moving flag is passed on to super and not read
		// here.
		super.m_6807_(blockstate, world, pos, oldState, moving);
		// Skipped entirely when f_46443_ is true, so only one side of the world issues the chunk
		// call.
		if (!world.f_46443_) {
			ChunkPos chunkPos = new ChunkPos(pos);
			// Repeats for every placement, even if the chunk already holds one of these blocks.
			// The false path in m_6810_ therefore relies on a scan rather than a tally.
			world.m_7726_().m_6692_(chunkPos, true);
		}
	}

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// m_60713_ compares blocks, not states, so a change that leaves this block in place, such
		// as a new FACING, skips the scan. A true f_46443_ also skips it.
		if (!world.f_46443_ && !state.m_60713_(newState.m_60734_())) {
			// The scan covers m_45604_ to m_45604_ + 15 on x, the z equivalent, and m_141937_() to
			// m_151558_() - 1 in height. For a 384-unit height span, that is 16 × 16 × 384 =
			// 98,304 reads on every qualifying removal. Matching uses m_60713_(this), so any
			// FACING counts as present.
			ChunkPos chunkPos = new ChunkPos(pos);
			// Same chunk as the true call in m_6807_, since both derive it from the same pos. It stays
			// forced while another of these blocks is left in it.
			if (BlockPos.m_121990_(new BlockPos(chunkPos.m_45604_(), world.m_141937_(), chunkPos.m_45605_()),
					new BlockPos(chunkPos.m_45604_() + 15, world.m_151558_() - 1, chunkPos.m_45605_() + 15)).noneMatch(p -> world.m_8055_(p).m_60713_(this)))
				world.m_7726_().m_6692_(chunkPos, false);
		}
		// super runs last, whether or not the chunk check ran.
		super.m_6810_(state, world, pos, newState, isMoving);
	}

    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        // True for every input; the arguments are ignored.
        return true;
    }

    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        // Always 0, whatever state or position is passed.
        return 0;
    }

    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // One fixed shape for all facings.
        return Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        switch ((state.m_61143_(FACING))) {
            case NORTH -> {
                return Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 0.5, 15.7), m_49796_(0, 16.5, 15.5, 16, 17, 15.7), m_49796_(0.225, 0.2, 15.525, 15.8, 16.9, 15.625), m_49796_(0, 0.025, 15.7, 16, 17, 15.8), m_49796_(0, 0.5, 15.5, 0.5, 16.5, 15.7),
                        m_49796_(15.5, 0.5, 15.5, 16, 16.5, 15.7));
            }
            case EAST -> {
                return Shapes.m_83124_(m_49796_(0.3, 0, 0, 0.5, 0.5, 16), m_49796_(0.3, 16.5, 0, 0.5, 17, 16), m_49796_(0.375, 0.2, 0.225, 0.475, 16.9, 15.8), m_49796_(0.2, 0.025, 0, 0.3, 17, 16), m_49796_(0.3, 0.5, 0, 0.5, 16.5, 0.5),
                        m_49796_(0.3, 0.5, 15.5, 0.5, 16.5, 16));
            }
            case WEST -> {
                return Shapes.m_83124_(m_49796_(15.5, 0, 0, 15.7, 0.5, 16), m_49796_(15.5, 16.5, 0, 15.7, 17, 16), m_49796_(15.525, 0.2, 0.2, 15.625, 16.9, 15.775), m_49796_(15.7, 0.025, 0, 15.8, 17, 16), m_49796_(15.5, 0.5, 15.5, 15.7, 16.5, 16),
                        m_49796_(15.5, 0.5, 0, 15.7, 16.5, 0.5));
            }
            default -> {
                return Shapes.m_83124_(m_49796_(0, 0, 0.3, 16, 0.5, 0.5), m_49796_(0, 16.5, 0.3, 16, 17, 0.5), m_49796_(0.2, 0.2, 0.375, 15.775, 16.9, 0.475), m_49796_(0, 0.025, 0.2, 16, 17, 0.3), m_49796_(15.5, 0.5, 0.3, 16, 16.5, 0.5),
                        m_49796_(0, 0.5, 0.3, 0.5, 16.5, 0.5));
            }
        }
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // FACING must be registered here for the m_61124_ and m_61143_ calls on it to have a
        // property to act on.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING is replaced on super's placement state, using the direction from m_8125_
        // passed through m_122424_.
        return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation maps the stored FACING through rot and stores the result.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        // Mirroring is applied as a state-wide m_60717_ call fed by mirrorIn.m_54846_ of the
        // current FACING.
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }
}
