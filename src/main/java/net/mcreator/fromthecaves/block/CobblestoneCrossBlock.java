/*
 * Defines a stone cross that builds a post-and-crossbar shape per FACING, while its other shape
 * method returns an empty shape for every state. FACING defaults to NORTH, is chosen from the
 * placing context, and decides along which horizontal axis the crossbar runs. Rotation and
 * mirroring remap FACING afterwards.
 */
package net.mcreator.fromthecaves.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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

public class CobblestoneCrossBlock extends Block {
   public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

   public CobblestoneCrossBlock() {
      super(
         BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_56742_)
            .m_60913_(2.0F, 15.0F)
            .m_60999_()
            .m_60955_()
            .m_60924_((blockState, blockGetter, blockPos) -> false)
      );
      this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   public VoxelShape m_5909_(BlockState blockstate, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
      // This is the same empty shape for every state, unlike the per-FACING shape built in
      // m_5940_.
      return Shapes.m_83040_();
   }

   /**
    * Units are sixteenths of a block. Each shape has a lower post (y 0–12.5), an upper post (y
    * 18.5–27, rising 11 past the block top at 16) and a crossbar (y 12.5–18.5) running 18 units
    * from -1 to 17, so it overhangs one unit at each end. NORTH and default run the bar along x,
    * EAST and WEST along z. NORTH sits one unit deeper than default (z 5–12 versus 4–11), and WEST
    * one unit further than EAST in x.
    */
   public VoxelShape m_5940_(BlockState bs, BlockGetter world, BlockPos pos, CollisionContext context) {
      switch(bs.m_61143_(FACING)) {
         case NORTH:
            return Shapes.m_83124_(
               m_49796_(4.5, 18.5, 5.0, 11.5, 27.0, 12.0), new VoxelShape[]{m_49796_(4.5, 0.0, 5.0, 11.5, 12.5, 12.0), m_49796_(-1.0, 12.5, 5.0, 17.0, 18.5, 12.0)}
            );
         case EAST:
            return Shapes.m_83124_(
               m_49796_(4.0, 18.5, 4.5, 11.0, 27.0, 11.5), new VoxelShape[]{m_49796_(4.0, 0.0, 4.5, 11.0, 12.5, 11.5), m_49796_(4.0, 12.5, -1.0, 11.0, 18.5, 17.0)}
            );
         case WEST:
            return Shapes.m_83124_(
               m_49796_(5.0, 18.5, 4.5, 12.0, 27.0, 11.5), new VoxelShape[]{m_49796_(5.0, 0.0, 4.5, 12.0, 12.5, 11.5), m_49796_(5.0, 12.5, -1.0, 12.0, 18.5, 17.0)}
            );
         default:
            return Shapes.m_83124_(
               m_49796_(4.5, 18.5, 4.0, 11.5, 27.0, 11.0), new VoxelShape[]{m_49796_(4.5, 0.0, 4.0, 11.5, 12.5, 11.0), m_49796_(-1.0, 12.5, 4.0, 17.0, 18.5, 11.0)}
            );
      }
   }

   @Override
   protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
      // The parent's properties are added first, so FACING joins them instead of standing alone.
      super.m_7926_(builder);
      builder.m_61104_(new Property[]{FACING});
   }

   @Override
   public BlockState m_5573_(BlockPlaceContext context) {
      // Keeps the parent's placement state and overwrites only FACING.
      return super.m_5573_(context).m_61124_(FACING, context.m_8125_().m_122424_());
   }

   public BlockState m_6843_(BlockState state, Rotation rot) {
      return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
   }

   public BlockState m_6943_(BlockState state, Mirror mirrorIn) {
      return state.m_60717_(mirrorIn.m_54846_(state.m_61143_(FACING)));
   }
}
