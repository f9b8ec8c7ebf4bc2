/*
 * Defines a block whose only state property is FACING. Placement sets it from the context, and
 * rotation and mirroring remap it. m_5940_ then picks one of four box unions for it. Each union is
 * a thin framed panel 32 units wide and 32 tall, so it reaches well past the block's own 16-unit
 * cell, placed against the side the block faces. Item tooltips get one extra translated line after
 * the inherited ones.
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

public class NightmarePainting10Block extends Block {
	/**
	 * This property instance is shared with HorizontalDirectionalBlock rather than built here.
	 * m_7926_ registers it on this block's state definition.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public NightmarePainting10Block() {
		super(BlockBehaviour.Properties.m_284310_()
				.m_60918_(SoundType.f_56736_)
				.m_60913_(0f, 2f)
				.m_60910_()
				.m_60955_()
				.m_60924_((bs, br, bp) -> false));
		// FACING must already be in the state definition, which m_7926_ supplies while super(...)
		// runs. NORTH is only the default until m_5573_ sets the real value at placement.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter world, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, world, list, flag);
		// The line is added after super's lines, so it always appears last. It is built from the
		// key string, not from literal text.
		list.add(Component.m_237115_("block.from_the_caves.nightmare_painting_10.description_0"));
	}

	/**
	 * This and m_7753_ below return constants for every state and position.
	 */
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
		// default catches every FACING value other than EAST, WEST and NORTH. The other cases are
		// the default list turned about the cell's centre. NORTH maps (x, z) to (16 - x, 16 - z),
		// so the bottom rail at x -8..8, z 0.3..0.5 becomes x 8..24, z 15.5..15.7. EAST maps to
		// (z, 16 - x), giving x 0.3..0.5, z 8..24. WEST maps to (16 - z, x), giving x 15.5..15.7,
		// z -8..8.
		return switch (state.m_61143_(FACING)) {
			// Twelve boxes spanning x -8 to 24 and y 0 to 32. There are edge rails 0.5 thick at
			// the bottom and top, half-unit posts down both sides in two stacked lengths, four
			// backing quarters at depth 0.2..0.3, and one large sheet at depth 0.375..0.475.
			default -> Shapes.m_83124_(
					Block.m_49796_(-8, 0, 0.3, 8, 0.5, 0.5),
					Block.m_49796_(-8, 31.5, 0.3, 8, 32, 0.5),
					Block.m_49796_(8, 31.5, 0.3, 24, 32, 0.5),
					Block.m_49796_(-7.8, 0.2, 0.375, 23.775, 31.9, 0.475),
					Block.m_49796_(-8, 0.025, 0.2, 8, 17, 0.3),
					Block.m_49796_(8, 0.025, 0.2, 24, 17, 0.3),
					Block.m_49796_(8, 15.025, 0.2, 24, 32, 0.3),
					Block.m_49796_(-8, 15.025, 0.2, 8, 32, 0.3),
					Block.m_49796_(23.5, 0.5, 0.3, 24, 16.5, 0.5),
					Block.m_49796_(-8, 0.5, 0.3, -7.5, 16.5, 0.5),
					Block.m_49796_(23.5, 15.5, 0.3, 24, 31.5, 0.5),
					Block.m_49796_(-8, 15.5, 0.3, -7.5, 31.5, 0.5));
			case EAST -> Shapes.m_83124_(
					Block.m_49796_(0.3, 0, 8, 0.5, 0.5, 24),
					Block.m_49796_(0.3, 31.5, 8, 0.5, 32, 24),
					Block.m_49796_(0.3, 31.5, -8, 0.5, 32, 8),
					Block.m_49796_(0.375, 0.2, -7.775, 0.475, 31.9, 23.8),
					Block.m_49796_(0.2, 0.025, 8, 0.3, 17, 24),
					Block.m_49796_(0.2, 0.025, -8, 0.3, 17, 8),
					Block.m_49796_(0.2, 15.025, -8, 0.3, 32, 8),
					Block.m_49796_(0.2, 15.025, 8, 0.3, 32, 24),
					Block.m_49796_(0.3, 0.5, -8, 0.5, 16.5, -7.5),
					Block.m_49796_(0.3, 0.5, 23.5, 0.5, 16.5, 24),
					Block.m_49796_(0.3, 15.5, -8, 0.5, 31.5, -7.5),
					Block.m_49796_(0.3, 15.5, 23.5, 0.5, 31.5, 24));
			case WEST -> Shapes.m_83124_(
					Block.m_49796_(15.5, 0, -8, 15.7, 0.5, 8),
					Block.m_49796_(15.5, 31.5, -8, 15.7, 32, 8),
					Block.m_49796_(15.5, 31.5, 8, 15.7, 32, 24),
					Block.m_49796_(15.525, 0.2, -7.8, 15.625, 31.9, 23.775),
					Block.m_49796_(15.7, 0.025, -8, 15.8, 17, 8),
					Block.m_49796_(15.7, 0.025, 8, 15.8, 17, 24),
					Block.m_49796_(15.7, 15.025, 8, 15.8, 32, 24),
					Block.m_49796_(15.7, 15.025, -8, 15.8, 32, 8),
					Block.m_49796_(15.5, 0.5, 23.5, 15.7, 16.5, 24),
					Block.m_49796_(15.5, 0.5, -8, 15.7, 16.5, -7.5),
					Block.m_49796_(15.5, 15.5, 23.5, 15.7, 31.5, 24),
					Block.m_49796_(15.5, 15.5, -8, 15.7, 31.5, -7.5));
			case NORTH -> Shapes.m_83124_(
					Block.m_49796_(8, 0, 15.5, 24, 0.5, 15.7),
					Block.m_49796_(8, 31.5, 15.5, 24, 32, 15.7),
					Block.m_49796_(-8, 31.5, 15.5, 8, 32, 15.7),
					Block.m_49796_(-7.775, 0.2, 15.525, 23.8, 31.9, 15.625),
					Block.m_49796_(8, 0.025, 15.7, 24, 17, 15.8),
					Block.m_49796_(-8, 0.025, 15.7, 8, 17, 15.8),
					Block.m_49796_(-8, 15.025, 15.7, 8, 32, 15.8),
					Block.m_49796_(8, 15.025, 15.7, 24, 32, 15.8),
					Block.m_49796_(-8, 0.5, 15.5, -7.5, 16.5, 15.7),
					Block.m_49796_(23.5, 0.5, 15.5, 24, 16.5, 15.7),
					Block.m_49796_(-8, 15.5, 15.5, -7.5, 31.5, 15.7),
					Block.m_49796_(23.5, 15.5, 15.5, 24, 31.5, 15.7));
		};
	}

	/**
	 * Without FACING in this builder the state could not hold it, and every FACING read or write
	 * in this class would fail.
	 */
	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Keeps the state super builds and overwrites only FACING, using the context's m_8125_
		// direction passed through m_122424_.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Reads FACING, maps it through rot.m_55954_ and writes it back; no other property
		// changes.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring is not stored directly: mirrorIn.m_54846_ derives a value from the current
		// FACING, and that value is applied to the state through m_60717_.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
