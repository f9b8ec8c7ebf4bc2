/*
 * Defines a thin painting block whose outline depends on one FACING state value. m_5573_ sets
 * FACING when the block is placed, m_6843_ and m_6943_ transform it, and m_5940_ reads it back to
 * pick one of four six-box outlines. The other overrides return fixed values whatever the state.
 * Every read or write of FACING depends on m_7926_ having registered the property.
 */
package net.mcreator.fromthecaves.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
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

public class PaintingAmos3Block extends Block {

    /**
     * Reuses the property object from HorizontalDirectionalBlock instead of creating a new one, so
     * this block's FACING is that same instance.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public PaintingAmos3Block() {
        // The second float, 2, is passed alongside 0 in a single call. The trailing lambda answers
        // false for every state, getter and position, without reading any of them.
        super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
        // The default state faces NORTH, so a state built without going through m_5573_ takes the
        // NORTH branch of the outline switch.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public void m_5871_(ItemStack itemstack, BlockGetter world, List<Component> list, TooltipFlag flag) {
        // super runs first, so its lines come before this block's one translated line. Because the
        // key is a fixed string, each call appends exactly one line.
        super.m_5871_(itemstack, world, list, flag); 
		list.add(Component.m_237115_("block.from_the_caves.painting_amos_3.description_0"));
    }

    /**
     * Returns true for every state and position; none of the arguments are read.
     */
    public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    /**
     * Fixed at 0 for all inputs.
     */
    public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    /**
     * Returns the one shape from Shapes.m_83040_ for every facing, unlike m_5940_, which changes
     * with FACING.
     */
    public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    /**
     * Joins six boxes on a 0–16 grid: bars at y 0–0.5 and 16.5–17, side posts between them, a thin
     * centre panel and a full sheet behind. NORTH places them near z 15.5–15.8, EAST near x
     * 0.2–0.5 and WEST near x 15.5–15.8. Any other value, such as SOUTH, falls to default near z
     * 0.2–0.5. The tops reach 17, one unit past the 16 used for width.
     */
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
        // FACING is added after super's properties. Without this line, the FACING reads and writes
        // elsewhere in the class would have no registered property.
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Keeps whatever super's placement state sets and overrides only FACING. The new FACING is
        // derived from the context through m_8125_ and then m_122424_.
        return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
    }

    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Reads FACING, maps it through rot.m_55954_ and writes the result back; the other
        // properties stay as they are.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
        // Does not set FACING directly. It turns FACING into a value via mirrorIn.m_54846_ and
        // applies that to the whole state through m_60717_.
        return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
    }
}
