/*
 * Provides a decorative wall painting block with no collision whose outline is a panel two blocks
 * wide and 22 pixels tall, overhanging its own block by 8 pixels each side. Its one state
 * property, FACING, is set at placement to face the placer and is kept in step by rotate and
 * mirror. The outline method then reads FACING to choose which face of the block the thin panel
 * hugs. The item tooltip gets one extra translated description line.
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

public class PaintingLastsupperBlock extends Block {
	public PaintingLastsupperBlock() {
		// Uses a different sound type, a strength of 0 and 2 and two flag calls; the final
		// predicate returns false whatever state, getter and position it is given.
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// Newly built states default to facing NORTH; placement overrides this.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, level, list, flag);
		// The description key is appended last, after whatever the superclass added to the list.
		list.add(Component.m_237115_("block.from_the_caves.painting_lastsupper.description_0"));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// True for every state and position, and paired with a light block value of 0 so the
		// painting does not darken its cell.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// No collision volume, so entities move through the panel; targeting uses the outline
		// shape below.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// All coordinates are in sixteenths of a block; the span -8 to 24 is two blocks wide, and
		// for NORTH the panel lies at z 15.5 to 15.8 against the south face.
		VoxelShape shape;
		switch (state.m_61143_(FACING)) {
			case NORTH -> {
				shape = Shapes.m_83124_(m_49796_(-7.775, 0.2, 15.525, 23.8, 21.9, 15.625),
						m_49796_(8, 0.025, 15.7, 24, 12, 15.8), m_49796_(-8, 0.025, 15.7, 8, 12, 15.8),
						m_49796_(-8, 12.025, 15.7, 8, 22, 15.8), m_49796_(8, 12.025, 15.7, 24, 22, 15.8),
						m_49796_(-8, 0.5, 15.5, -7.5, 11.5, 15.7), m_49796_(23.5, 0.5, 15.5, 24, 11.5, 15.7),
						m_49796_(-8, 15.5, 15.5, -7.5, 21.5, 15.7), m_49796_(23.5, 15.5, 15.5, 24, 21.5, 15.7));
			}
			case EAST -> {
				shape = Shapes.m_83124_(m_49796_(0.375, 0.2, -7.775, 0.475, 21.9, 23.8),
						m_49796_(0.2, 0.025, 8, 0.3, 12, 24), m_49796_(0.2, 0.025, -8, 0.3, 12, 8),
						m_49796_(0.2, 12.025, -8, 0.3, 22, 8), m_49796_(0.2, 12.025, 8, 0.3, 22, 24),
						m_49796_(0.3, 0.5, -8, 0.5, 11.5, -7.5), m_49796_(0.3, 0.5, 23.5, 0.5, 11.5, 24),
						m_49796_(0.3, 15.5, -8, 0.5, 21.5, -7.5), m_49796_(0.3, 15.5, 23.5, 0.5, 21.5, 24));
			}
			// WEST puts the panel at x 15.5 to 15.8, the east face, and lists its side strips in
			// reverse order to EAST.
			case WEST -> {
				shape = Shapes.m_83124_(m_49796_(15.525, 0.2, -7.8, 15.625, 21.9, 23.775),
						m_49796_(15.7, 0.025, -8, 15.8, 12, 8), m_49796_(15.7, 0.025, 8, 15.8, 12, 24),
						m_49796_(15.7, 12.025, 8, 15.8, 22, 24), m_49796_(15.7, 12.025, -8, 15.8, 22, 8),
						m_49796_(15.5, 0.5, 23.5, 15.7, 11.5, 24), m_49796_(15.5, 0.5, -8, 15.7, 11.5, -7.5),
						m_49796_(15.5, 15.5, 23.5, 15.7, 21.5, 24), m_49796_(15.5, 15.5, -8, 15.7, 21.5, -7.5));
			}
			// Only SOUTH arrives here because FACING is horizontal; the panel lies at z 0.2 to 0.5
			// against the north face.
			default -> {
				shape = Shapes.m_83124_(m_49796_(-7.8, 0.2, 0.375, 23.775, 21.9, 0.475),
						m_49796_(-8, 0.025, 0.2, 8, 12, 0.3), m_49796_(8, 0.025, 0.2, 24, 12, 0.3),
						m_49796_(8, 12.025, 0.2, 24, 22, 0.3), m_49796_(-8, 12.025, 0.2, 8, 22, 0.3),
						m_49796_(23.5, 0.5, 0.3, 24, 11.5, 0.5), m_49796_(-8, 0.5, 0.3, -7.5, 11.5, 0.5),
						m_49796_(23.5, 15.5, 0.3, 24, 21.5, 0.5), m_49796_(-8, 15.5, 0.3, -7.5, 21.5, 0.5));
			}
		}
		return shape;
	}

	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// Without FACING in the builder, setting it in the constructor would throw because the
		// state has no such property.
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Example: a player facing east gives FACING WEST, so the outline hugs the block's east
		// face at x 15.5 to 15.8.
		return (super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_()));
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// A half turn maps NORTH to SOUTH, moving the panel from the south face to the north face.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is applied as a rotation derived from the current facing, so the result passes
		// through the rotate method above.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}

}
