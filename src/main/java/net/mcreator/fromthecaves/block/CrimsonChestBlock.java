/*
 * Defines a chest variant that keeps the inherited chest logic but ties it to the CRIMSON_CHEST
 * block entity type. The constructor fixes a single, north-facing default with the boolean
 * property false. A click opens the provider's menu only where world.f_46443_ is false. Ticks are
 * routed to CrimsonChestTileEntity.lidAnimateTick whenever the requested entity type matches
 * CRIMSON_CHEST.
 */
package net.mcreator.fromthecaves.block;

import javax.annotation.Nullable;

import net.mcreator.fromthecaves.block.entity.CrimsonChestTileEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;

public class CrimsonChestBlock extends ChestBlock {
   public CrimsonChestBlock() {
      super(
         BlockBehaviour.Properties.m_284310_()
            .m_60918_(SoundType.f_244244_)
            .m_60913_(1.0F, 10.0F)
            .m_60955_()
            .m_60924_((blockState, blockGetter, blockPos) -> false),
         () -> (BlockEntityType)FromTheCavesModBlockEntities.CRIMSON_CHEST.get()
      );
      this.m_49959_(
         this.f_49792_.m_61090_().m_61124_(f_51478_, Direction.NORTH)
               .m_61124_(f_51479_, ChestType.SINGLE)
            .m_61124_(f_51480_, false)
      );
   }

   public RenderShape m_7514_(BlockState state) {
      return RenderShape.ENTITYBLOCK_ANIMATED;
   }

   public boolean m_7420_(BlockState state, BlockGetter reader, BlockPos pos) {
      return true;
   }

   public int m_7753_(BlockState state, BlockGetter worldIn, BlockPos pos) {
      return 0;
   }

   @Override
   public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand handIn, BlockHitResult hit) {
      // When world.f_46443_ is set, SUCCESS is returned before any menu lookup. Only the other
      // branch asks m_7246_ for a provider. A null provider opens nothing, yet CONSUME is still
      // returned.
      if (world.f_46443_) {
         return InteractionResult.SUCCESS;
      } else {
         MenuProvider menuprovider = this.m_7246_(state, world, pos);
         if (menuprovider != null) {
            player.m_5893_(menuprovider);
         }

         return InteractionResult.CONSUME;
      }
   }

   public BlockEntity m_142194_(BlockPos pos, BlockState state) {
      // Built directly rather than through the CRIMSON_CHEST entry. The ticker lambda below casts
      // to CrimsonChestTileEntity, so the class created here has to match that type.
      return new CrimsonChestTileEntity(pos, state);
   }

   @Nullable
   public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> entityType) {
      // m_152132_ gets both the requested type and CRIMSON_CHEST. The lambda casts the entity and
      // passes it, with level, position and state, to lidAnimateTick.
      return m_152132_(
         entityType,
         (BlockEntityType)FromTheCavesModBlockEntities.CRIMSON_CHEST.get(),
         (tickLevel, tickPos, tickState, blockEntity) -> CrimsonChestTileEntity.lidAnimateTick(tickLevel, tickPos, tickState, (CrimsonChestTileEntity)blockEntity)
      );
   }
}
