/*
 * A decorative block keyed on one horizontal FACING property: the constructor defaults it to
 * NORTH, placement overwrites it from the context, and rotation and mirroring remap it. FACING
 * selects one of four six-box unions as the outline in m_5940_, while m_5909_ returns
 * Shapes.m_83040_() for every state. The tooltip adds a single translation-key line for this block
 * after the parent's lines.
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

public class PaintingMansionBlock extends Block {
	/**
	 * Shared with HorizontalDirectionalBlock, so code reading that class's property also reads
	 * this block's facing.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public PaintingMansionBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter world, List<Component> list, TooltipFlag flag) {
		super.m_5871_(itemstack, world, list, flag);
		list.add(Component.m_237115_("block.from_the_caves.painting_mansion.description_0"));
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
		// No state, level, position or context is consulted, so this shape is identical for all
		// four facings.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// Each case lists six boxes in the same order, so the n-th box of one case is the turned
		// n-th box of another; the third box, for example, is x 0.225–15.8, z 15.525–15.625 for
		// NORTH and x 15.525–15.625, z 0.2–15.775 for WEST.
		return switch (state.m_61143_(FACING)) {
			case NORTH -> Shapes.m_83124_(m_49796_(0, 0, 15.5, 16, 0.5, 15.7),

					m_49796_(0, 16.5, 15.5, 16, 17, 15.7),

					m_49796_(0.225, 0.2, 15.525, 15.8, 16.9, 15.625),

					m_49796_(0, 0.025, 15.7, 16, 17, 15.8),

					m_49796_(0, 0.5, 15.5, 0.5, 16.5, 15.7),

					m_49796_(15.5, 0.5, 15.5, 16, 16.5, 15.7));
			case EAST -> Shapes.m_83124_(m_49796_(0.3, 0, 0, 0.5, 0.5, 16),

					m_49796_(0.3, 16.5, 0, 0.5, 17, 16),

					m_49796_(0.375, 0.2, 0.225, 0.475, 16.9, 15.8),

					m_49796_(0.2, 0.025, 0, 0.3, 17, 16),

					m_49796_(0.3, 0.5, 0, 0.5, 16.5, 0.5),

					m_49796_(0.3, 0.5, 15.5, 0.5, 16.5, 16));
			// WEST boxes all fall within x 15.5–15.8, the reflection of EAST's x 0.2–0.5 across
			// the block's centre.
			case WEST -> Shapes.m_83124_(m_49796_(15.5, 0, 0, 15.7, 0.5, 16),

					m_49796_(15.5, 16.5, 0, 15.7, 17, 16),

					m_49796_(15.525, 0.2, 0.2, 15.625, 16.9, 15.775),

					m_49796_(15.7, 0.025, 0, 15.8, 17, 16),

					m_49796_(15.5, 0.5, 15.5, 15.7, 16.5, 16),

					m_49796_(15.5, 0.5, 0, 15.7, 16.5, 0.5));
			default -> Shapes.m_83124_(m_49796_(0, 0, 0.3, 16, 0.5, 0.5),

					m_49796_(0, 16.5, 0.3, 16, 17, 0.5),

					m_49796_(0.2, 0.2, 0.375, 15.775, 16.9, 0.475),

					m_49796_(0, 0.025, 0.2, 16, 17, 0.3),

					m_49796_(15.5, 0.5, 0.3, 16, 16.5, 0.5),

					m_49796_(0, 0.5, 0.3, 0.5, 16.5, 0.5));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Built on the parent's placement state, so only FACING differs from what super chose.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// The current FACING is read, passed through rot.m_55954_, and written back; no other
		// property changes.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
