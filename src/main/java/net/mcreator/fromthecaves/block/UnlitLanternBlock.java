/*
 * Defines a horizontally facing block that, when used with either of two specific items in hand,
 * replaces itself with the default state of Blocks.f_50681_, plays a sound and returns SUCCESS.
 * Any other held item falls through to the parent's handling. FACING is registered, defaulted to
 * NORTH, set on placement and remapped by rotation and mirroring, but the outline is the same
 * two-box union for every facing.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class UnlitLanternBlock extends Block {
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

	public UnlitLanternBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56762_).m_60913_(1f, 10f).m_60999_().m_60955_().m_60924_((bs, br, bp) -> false));
		this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Returns 0 for every state and position, independent of FACING.
		return 0;
	}

	@Override
	public VoxelShape m_5909_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return switch (state.m_61143_(FACING)) {
			// All four cases build the same two boxes: x and z 5–11 from y 1 to 8, plus x and z
			// 6–10 from y 8 to 10. FACING therefore has no effect on the outline.
			case NORTH -> Shapes.m_83110_(m_49796_(5, 1, 5, 11, 8, 11), m_49796_(6, 8, 6, 10, 10, 10));
			case EAST -> Shapes.m_83110_(m_49796_(5, 1, 5, 11, 8, 11), m_49796_(6, 8, 6, 10, 10, 10));
			case WEST -> Shapes.m_83110_(m_49796_(5, 1, 5, 11, 8, 11), m_49796_(6, 8, 6, 10, 10, 10));
			default -> Shapes.m_83110_(m_49796_(5, 1, 5, 11, 8, 11), m_49796_(6, 8, 6, 10, 10, 10));
		};
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public InteractionResult m_6227_(BlockState blockstate, Level world, BlockPos pos, Player entity, InteractionHand hand, BlockHitResult hit) {
		Item heldItem = entity.m_21120_(hand).m_41720_();
		// Lighting with either igniter item swaps this block for a lit lantern
		if (heldItem == Items.f_42409_ || heldItem == Items.f_42613_) {
			// The swap happens before the held stack is changed, with 3 passed as the flags
			// argument; after this call the block at pos is no longer this one.
			world.m_7731_(pos, Blocks.f_50681_.m_49966_(), 3);
			// The first igniter takes durability damage, the other is consumed unless in creative
			if (heldItem == Items.f_42409_) {
				// The lambda given to m_41622_ receives the user and calls m_21190_ with the same
				// hand that was used.
				entity.m_21120_(hand).m_41622_(1, entity, user -> user.m_21190_(hand));
			} else if (!entity.m_150110_().f_35937_) {
				entity.m_21120_(hand).m_41774_(1);
			}
			// The sound is positioned at pos with volume 1 and pitch 1, and null is passed in the
			// player argument.
			world.m_5594_(null, pos, SoundEvents.f_11942_, SoundSource.BLOCKS, 1, 1);
			return InteractionResult.SUCCESS;
		}
		// Reached only when the held item matches neither checked item, leaving the block
		// unchanged.
		return super.m_6227_(blockstate, world, pos, entity, hand, hit);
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
