/*
 * Defines a statue block backed by a block entity, with one column-shaped outline for every
 * FACING. The constructor defaults FACING to NORTH. Placement sets FACING from the placing
 * context, and rotation and mirroring remap it later. The state also carries an ANIMATION integer,
 * and breaking the block falls back to dropping the block itself when the inherited drop list is
 * empty.
 */
package net.mcreator.fromthecaves.block;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BillyStatueBlock extends BaseEntityBlock implements EntityBlock {
   /**
    * Only 0 and 1 are valid. Together with the four horizontal FACING values, this gives 2 × 4 = 8
    * states.
    */
   public static final IntegerProperty ANIMATION = IntegerProperty.m_61631_("animation", 0, 1);
   public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

   public BillyStatueBlock() {
      super(
         BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_56742_)
            .m_60913_(5.0F, 10.0F)
            .m_60999_()
            .m_60955_()
            .m_60924_((blockState, blockGetter, blockPos) -> false)
      );
      // Starts from the definition's base state and sets only FACING. The property has to be
      // registered in m_7926_ for this call to accept it.
      this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
   }

   public RenderShape m_7514_(BlockState state) {
      return RenderShape.ENTITYBLOCK_ANIMATED;
   }

   @Nullable
   public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
      // The raw cast drops the generic type, so the entity class is whatever the BILLY_STATUE
      // entry produces for this position and state.
      return ((BlockEntityType)FromTheCavesModBlockEntities.BILLY_STATUE.get()).m_155264_(blockPos, blockState);
   }

   public boolean shouldDisplayFluidOverlay(BlockState state, BlockAndTintGetter world, BlockPos pos, FluidState fluidstate) {
      return true;
   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   /**
    * Every branch returns the same full 16×16 column from y 0 to 48, three blocks tall in
    * sixteenths of a block. Both extra boxes (y 16–32 and 32–48) lie inside the first, so the
    * union adds nothing. SOUTH reaches default.
    */
   public VoxelShape m_5940_(BlockState bs, BlockGetter world, BlockPos pos, CollisionContext context) {
      switch(bs.m_61143_(FACING)) {
         case NORTH:
         default:
            return Shapes.m_83124_(
               m_49796_(0.0, 0.0, 0.0, 16.0, 48.0, 16.0), new VoxelShape[]{m_49796_(0.0, 16.0, 0.0, 16.0, 32.0, 16.0), m_49796_(0.0, 32.0, 0.0, 16.0, 48.0, 16.0)}
            );
         case EAST:
            return Shapes.m_83124_(
               m_49796_(0.0, 0.0, 0.0, 16.0, 48.0, 16.0), new VoxelShape[]{m_49796_(0.0, 16.0, 0.0, 16.0, 32.0, 16.0), m_49796_(0.0, 32.0, 0.0, 16.0, 48.0, 16.0)}
            );
         case WEST:
            return Shapes.m_83124_(
               m_49796_(0.0, 0.0, 0.0, 16.0, 48.0, 16.0), new VoxelShape[]{m_49796_(0.0, 16.0, 0.0, 16.0, 32.0, 16.0), m_49796_(0.0, 32.0, 0.0, 16.0, 48.0, 16.0)}
            );
      }
   }

   @Override
   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // Both properties are declared here, so every state of this block holds an ANIMATION and a
      // FACING value.
      builder.m_61104_(new Property[]{ANIMATION, FACING});
   }

   @Override
   public BlockState m_5573_(BlockPlaceContext context) {
      // Starts from the default state, so ANIMATION keeps its default and only FACING follows the
      // context.
      return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      // The mirror is turned into whatever mirrorIn.m_54846_ yields for the current FACING, then
      // applied through the state's m_60717_.
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }

   @Override
   public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
      // A non-empty inherited list is returned untouched. Only an empty one is replaced by a
      // single statue item, so the result is never empty.
      List<ItemStack> dropsOriginal = super.m_49635_(state, builder);
      return !dropsOriginal.isEmpty() ? dropsOriginal : Collections.singletonList(new ItemStack(this, 1));
   }
}
