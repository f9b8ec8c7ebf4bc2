/*
 * Defines a crimson cross that builds a post-and-crossbar shape per FACING, returns an empty shape
 * from its other shape method, and appends a translated description line to its item tooltip.
 * FACING defaults to NORTH and is taken from the placing context. It decides which axis the
 * crossbar spans and to which side it overhangs further. Rotation and mirroring remap it
 * afterwards.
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrimsonCrossBlock extends Block {
   public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

   public CrimsonCrossBlock() {
      super(
         BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_244244_)
            .m_60913_(2.0F, 10.0F)
            .m_60955_()
            .m_60924_((blockState, blockGetter, blockPos) -> false)
      );
      this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
   }

   @Override
   public void m_5871_(ItemStack itemstack, BlockGetter level, List<Component> list, TooltipFlag flag) {
      // The inherited lines come first, so the description is always appended after them.
      super.m_5871_(itemstack, level, list, flag);
      list.add(Component.m_237115_("block.from_the_caves.crimson_cross.description_0"));
   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   public VoxelShape m_5909_(BlockState blockstate, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
      // The same empty shape is returned whatever FACING holds.
      return Shapes.m_83040_();
   }

   /**
    * Units are sixteenths of a block. The posts cover y 0–12.5 and 18.5–27, and the crossbar y
    * 12.5–18.5. The bar is 18.5 units long and off-centre: NORTH spans x -1.4 to 17.1 (9.4 and 9.1
    * from the centre at 8), while default spans -1.1 to 17.4, its mirror image. EAST and WEST
    * repeat this along z. SOUTH reaches default.
    */
   public VoxelShape m_5940_(BlockState bs, BlockGetter world, BlockPos pos, CollisionContext context) {
      switch(bs.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83124_(
               m_49796_(4.5, 18.5, 5.0, 11.5, 27.0, 12.0), new VoxelShape[]{m_49796_(4.5, 0.0, 5.0, 11.5, 12.5, 12.0), m_49796_(-1.4, 12.5, 5.0, 17.1, 18.5, 12.0)}
            );
         case EAST:
            return Shapes.m_83124_(
               m_49796_(4.0, 18.5, 4.5, 11.0, 27.0, 11.5), new VoxelShape[]{m_49796_(4.0, 0.0, 4.5, 11.0, 12.5, 11.5), m_49796_(4.0, 12.5, -1.4, 11.0, 18.5, 17.1)}
            );
         case WEST:
            return Shapes.m_83124_(
               m_49796_(5.0, 18.5, 4.5, 12.0, 27.0, 11.5), new VoxelShape[]{m_49796_(5.0, 0.0, 4.5, 12.0, 12.5, 11.5), m_49796_(5.0, 12.5, -1.1, 12.0, 18.5, 17.4)}
            );
         default:
            return Shapes.m_83124_(
               m_49796_(4.5, 18.5, 4.0, 11.5, 27.0, 11.0), new VoxelShape[]{m_49796_(4.5, 0.0, 4.0, 11.5, 12.5, 11.0), m_49796_(-1.1, 12.5, 4.0, 17.4, 18.5, 11.0)}
            );
      }
   }

   @Override
   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // The parent's properties go in first, so FACING is added to them.
      super.m_7926_(builder);
      builder.m_61104_(new Property[]{FACING});
   }

   @Override
   public BlockState m_5573_(BlockPlaceContext context) {
      // Only FACING is overwritten on the parent's placement state, so anything else it set is
      // kept.
      return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      // Maps the stored FACING through the rotation, so the crossbar axis follows the rotated
      // direction.
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }
}
