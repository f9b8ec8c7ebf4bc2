/*
 * Defines a decorative picture block that stands on one face of its cell, takes up no full cube
 * and spreads past the cell to the sides and above. Placement sets FACING from the placing
 * context. The outline switch then picks twelve thin boxes against the matching cell face, so
 * placement and outline must agree on which face is the back. Rotating or mirroring changes only
 * FACING, and the outline follows on the next shape query. The item tooltip gains one translated
 * line.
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

public class NightmarePainting6Block extends Block {
	/**
	 * Reuses the property object from HorizontalDirectionalBlock instead of making a new one. It
	 * is the only property added in m_7926_, so each state of this block differs only in facing.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public NightmarePainting6Block() {
		// Sets the sound type and the two floats 0 and 2, then two flag calls and a predicate that
		// answers false for every state, world and position.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_()
				.m_60924_((state, world, pos) -> false));
		// This only works because m_7926_ has already added FACING to the definition. Setting a
		// property that a state lacks throws.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		// Appends after the lines from super. The text comes from this language key, so the key
		// must match the resource entry exactly.
		list.add(Component.m_237115_("block.from_the_caves.nightmare_painting_6.description_0"));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Gives the same answer for every state and position. m_7753_ below does the same with 0,
		// so neither depends on FACING or on neighbours.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Always empty, unlike the framed shape from m_5940_. Changing one does not change the
		// other.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
		case NORTH:
			// Box corners are in sixteenths of a block. Width runs from x -8 to 24, which is 32
			// sixteenths, or two blocks, centred so that half a block overhangs each side. Height
			// runs from 0 to 27, about 1.69 blocks. Depth stays within 15.5 to 15.8, against the
			// south face. The boxes form edge strips, a canvas layer and four back panels that
			// overlap between 15.025 and 17.
			shape = Shapes.m_83124_(Block.m_49796_(8, 0, 15.5, 24, 0.5, 15.7),
					Block.m_49796_(8, 26.5, 15.5, 24, 27, 15.7), Block.m_49796_(-8, 26.5, 15.5, 8, 27, 15.7),
							Block.m_49796_(-7.775, 0.2, 15.525, 23.8, 26.9, 15.625), Block.m_49796_(8, 0.025, 15.7, 24, 17, 15.8),
							Block.m_49796_(-8, 0.025, 15.7, 8, 17, 15.8), Block.m_49796_(-8, 15.025, 15.7, 8, 27, 15.8),
							Block.m_49796_(8, 15.025, 15.7, 24, 27, 15.8), Block.m_49796_(-8, 0.5, 15.5, -7.5, 16.5, 15.7),
							Block.m_49796_(23.5, 0.5, 15.5, 24, 16.5, 15.7), Block.m_49796_(-8, 15.5, 15.5, -7.5, 26.5, 15.7),
							Block.m_49796_(23.5, 15.5, 15.5, 24, 26.5, 15.7));
			break;
		case EAST:
			// Same layout with x and z swapped, pressed against the west face at x 0.2 to 0.5.
			shape = Shapes.m_83124_(Block.m_49796_(0.3, 0, 8, 0.5, 0.5, 24),
					Block.m_49796_(0.3, 26.5, 8, 0.5, 27, 24), Block.m_49796_(0.3, 26.5, -8, 0.5, 27, 8),
							Block.m_49796_(0.375, 0.2, -7.775, 0.475, 26.9, 23.8), Block.m_49796_(0.2, 0.025, 8, 0.3, 17, 24),
							Block.m_49796_(0.2, 0.025, -8, 0.3, 17, 8), Block.m_49796_(0.2, 15.025, -8, 0.3, 27, 8),
							Block.m_49796_(0.2, 15.025, 8, 0.3, 27, 24), Block.m_49796_(0.3, 0.5, -8, 0.5, 16.5, -7.5),
							Block.m_49796_(0.3, 0.5, 23.5, 0.5, 16.5, 24), Block.m_49796_(0.3, 15.5, -8, 0.5, 26.5, -7.5),
							Block.m_49796_(0.3, 15.5, 23.5, 0.5, 26.5, 24));
			break;
		case WEST:
			// Mirrors the EAST case onto the east face at x 15.5 to 15.8, with the halves swapped
			// along z.
			shape = Shapes.m_83124_(Block.m_49796_(15.5, 0, -8, 15.7, 0.5, 8),
					Block.m_49796_(15.5, 26.5, -8, 15.7, 27, 8), Block.m_49796_(15.5, 26.5, 8, 15.7, 27, 24),
							Block.m_49796_(15.525, 0.2, -7.8, 15.625, 26.9, 23.775), Block.m_49796_(15.7, 0.025, -8, 15.8, 17, 8),
							Block.m_49796_(15.7, 0.025, 8, 15.8, 17, 24), Block.m_49796_(15.7, 15.025, 8, 15.8, 27, 24),
							Block.m_49796_(15.7, 15.025, -8, 15.8, 27, 8), Block.m_49796_(15.5, 0.5, 23.5, 15.7, 16.5, 24),
							Block.m_49796_(15.5, 0.5, -8, 15.7, 16.5, -7.5), Block.m_49796_(15.5, 15.5, 23.5, 15.7, 26.5, 24),
							Block.m_49796_(15.5, 15.5, -8, 15.7, 26.5, -7.5));
			break;
		default:
			// Only SOUTH reaches here. The boxes sit at z 0.2 to 0.5 against the north face.
			shape = Shapes.m_83124_(Block.m_49796_(-8, 0, 0.3, 8, 0.5, 0.5),
					Block.m_49796_(-8, 26.5, 0.3, 8, 27, 0.5), Block.m_49796_(8, 26.5, 0.3, 24, 27, 0.5),
							Block.m_49796_(-7.8, 0.2, 0.375, 23.775, 26.9, 0.475), Block.m_49796_(-8, 0.025, 0.2, 8, 17, 0.3),
							Block.m_49796_(8, 0.025, 0.2, 24, 17, 0.3), Block.m_49796_(8, 15.025, 0.2, 24, 27, 0.3),
							Block.m_49796_(-8, 15.025, 0.2, 8, 27, 0.3), Block.m_49796_(23.5, 0.5, 0.3, 24, 16.5, 0.5),
							Block.m_49796_(-8, 0.5, 0.3, -7.5, 16.5, 0.5), Block.m_49796_(23.5, 15.5, 0.3, 24, 26.5, 0.5),
							Block.m_49796_(-8, 15.5, 0.3, -7.5, 26.5, 0.5));
			break;
		}
		// The union is rebuilt on every call and nothing is cached.
		return shape;
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// If the context direction is EAST, its opposite WEST is stored, and the WEST case puts
		// the boxes at x 15.5 to 15.8, on the far side of the cell.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// For example, turning a NORTH state clockwise 90 degrees gives EAST, and the EAST boxes
		// follow.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Turns the mirror into a Rotation chosen from the current facing and applies it to the
		// whole state, instead of setting FACING directly.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
