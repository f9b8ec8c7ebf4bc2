/*
 * Defines a block whose one state property, FACING, starts as NORTH, is set from the placement
 * context, and follows rotation and mirroring. m_5940_ reads FACING to pick one of four unions of
 * twelve thin boxes, each forming a 32 by 32 panel lying against one face of the block space. The
 * panel runs from -8 to 24 sideways and 0 to 32 upward, so it reaches well past this block's own 0
 * to 16 span. m_5909_ returns one shape from Shapes whatever the state, and the tooltip gains one
 * line built from a fixed key.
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

public class NightmarePainting9Block extends Block {
	/**
	 * Shares the property object declared on HorizontalDirectionalBlock rather than creating a new
	 * one.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public NightmarePainting9Block() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56736_).m_60913_(0f, 2f).m_60910_().m_60955_().m_60924_((bs, br, bp) -> false));
		// The default state must carry FACING because every shape and transform method reads it;
		// NORTH holds until placement replaces it.
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
		// The parent's tooltip lines are added first, so the description key always comes after
		// them.
		super.m_5871_(itemstack, level, list, flag);
		list.add(Component.m_237115_("block.from_the_caves.nightmare_painting_9.description_0"));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		// Returns true for every state and position; none of the arguments are read.
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// One fixed shape for every facing, unlike m_5940_, whose boxes depend on FACING.
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return switch (state.m_61143_(FACING)) {
			// For NORTH the frame sits at z 15.5 to 15.7 with backing strips at z 15.7 to 15.8,
			// spanning x -8 to 24 and y 0 to 32. Frame edges are 0.5 thick, for example the bottom
			// edge at y 0 to 0.5.
			case NORTH -> Shapes.m_83124_(

					m_49796_(8, 0, 15.5, 24, 0.5, 15.7), m_49796_(8, 31.5, 15.5, 24, 32, 15.7), m_49796_(-8, 31.5, 15.5, 8, 32, 15.7), m_49796_(-7.775, 0.2, 15.525, 23.8, 31.9, 15.625), m_49796_(8, 0.025, 15.7, 24, 17, 15.8), m_49796_(-8, 0.025, 15.7, 8, 17, 15.8), m_49796_(-8, 15.025, 15.7, 8, 32, 15.8),
					m_49796_(8, 15.025, 15.7, 24, 32, 15.8), m_49796_(-8, 0.5, 15.5, -7.5, 16.5, 15.7), m_49796_(23.5, 0.5, 15.5, 24, 16.5, 15.7), m_49796_(-8, 15.5, 15.5, -7.5, 31.5, 15.7), m_49796_(23.5, 15.5, 15.5, 24, 31.5, 15.7));
			// EAST swaps the roles of x and z. The panel lies at x 0.2 to 0.5 and spans z -8 to
			// 24, with its backing at x 0.2 to 0.3, the side nearer x 0.
			case EAST -> Shapes.m_83124_(

					m_49796_(0.3, 0, 8, 0.5, 0.5, 24), m_49796_(0.3, 31.5, 8, 0.5, 32, 24), m_49796_(0.3, 31.5, -8, 0.5, 32, 8), m_49796_(0.375, 0.2, -7.775, 0.475, 31.9, 23.8), m_49796_(0.2, 0.025, 8, 0.3, 17, 24), m_49796_(0.2, 0.025, -8, 0.3, 17, 8), m_49796_(0.2, 15.025, -8, 0.3, 32, 8), m_49796_(0.2, 15.025, 8, 0.3, 32, 24),
					m_49796_(0.3, 0.5, -8, 0.5, 16.5, -7.5), m_49796_(0.3, 0.5, 23.5, 0.5, 16.5, 24), m_49796_(0.3, 15.5, -8, 0.5, 31.5, -7.5), m_49796_(0.3, 15.5, 23.5, 0.5, 31.5, 24));
			// WEST mirrors EAST across the block: x 15.5 to 15.8, with the frame edges listed in
			// reverse z order.
			case WEST -> Shapes.m_83124_(

					m_49796_(15.5, 0, -8, 15.7, 0.5, 8), m_49796_(15.5, 31.5, -8, 15.7, 32, 8), m_49796_(15.5, 31.5, 8, 15.7, 32, 24), m_49796_(15.525, 0.2, -7.8, 15.625, 31.9, 23.775), m_49796_(15.7, 0.025, -8, 15.8, 17, 8), m_49796_(15.7, 0.025, 8, 15.8, 17, 24), m_49796_(15.7, 15.025, 8, 15.8, 32, 24),
					m_49796_(15.7, 15.025, -8, 15.8, 32, 8), m_49796_(15.5, 0.5, 23.5, 15.7, 16.5, 24), m_49796_(15.5, 0.5, -8, 15.7, 16.5, -7.5), m_49796_(15.5, 15.5, 23.5, 15.7, 31.5, 24), m_49796_(15.5, 15.5, -8, 15.7, 31.5, -7.5));
			// Any FACING other than NORTH, EAST or WEST lands here. The boxes sit at z 0.2 to 0.5,
			// mirroring the NORTH set near z 16.
			default -> Shapes.m_83124_(

					m_49796_(-8, 0, 0.3, 8, 0.5, 0.5), m_49796_(-8, 31.5, 0.3, 8, 32, 0.5), m_49796_(8, 31.5, 0.3, 24, 32, 0.5), m_49796_(-7.8, 0.2, 0.375, 23.775, 31.9, 0.475), m_49796_(-8, 0.025, 0.2, 8, 17, 0.3), m_49796_(8, 0.025, 0.2, 24, 17, 0.3), m_49796_(8, 15.025, 0.2, 24, 32, 0.3), m_49796_(-8, 15.025, 0.2, 8, 32, 0.3),
					m_49796_(23.5, 0.5, 0.3, 24, 16.5, 0.5), m_49796_(-8, 0.5, 0.3, -7.5, 16.5, 0.5), m_49796_(23.5, 15.5, 0.3, 24, 31.5, 0.5), m_49796_(-8, 15.5, 0.3, -7.5, 31.5, 0.5));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		// Registering FACING is what lets the constructor and the other methods set and read it on
		// this block's states.
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Keeps the parent's placement state and overrides only FACING, using a direction derived
		// from the placement context.
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public BlockState m_6843_(BlockState state, Rotation rot) {
		// Rotation changes only FACING. A state facing NORTH gets whatever direction rot maps
		// NORTH to.
		return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
	}

	@Override
	public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
		// Mirroring goes through m_60717_ with the value mirrorIn derives from the current FACING,
		// rather than setting FACING directly.
		return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
	}
}
