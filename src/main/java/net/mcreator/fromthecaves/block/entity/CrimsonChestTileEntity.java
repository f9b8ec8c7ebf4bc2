/*
 * A chest block entity that keeps vanilla chest storage and lid timing but shows its lid through
 * GeckoLib animations. The static lidAnimateTick forwards to the vanilla chest tick, which
 * advances the lid openness. The animation predicate then reads that openness each frame and, with
 * the wasOpen flag, picks among the open, fully open, closing and closed animations.
 */
package net.mcreator.fromthecaves.block.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CrimsonChestTileEntity extends ChestBlockEntity implements GeoBlockEntity {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Shared between frames so that "close" plays once after an opening, and not on every closed
     * frame.
     */
    private boolean wasOpen = false;

    public CrimsonChestTileEntity(BlockPos pos, BlockState state) {
        super(FromTheCavesModBlockEntities.CRIMSON_CHEST.get(), pos, state);
    }

    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, CrimsonChestTileEntity blockEntity) {
        // Must be ticked for the openness read in predicate to change; it runs the vanilla chest
        // tick for this entity.
        ChestBlockEntity.m_155343_(level, pos, state, blockEntity);
    }

    // Picks the lid animation from the current openness; plays "close" once after having been open.
    private PlayState predicate(AnimationState<CrimsonChestTileEntity> event) {
        float openness = this.m_6683_(event.getPartialTick());
        // For example, openness 0.5 plays "open" and sets wasOpen, 1.0 loops "openidle", and 0.0
        // right after an opening plays "close" once before looping "closed".
        if (openness > 0.01F) {
            if (openness >= 0.99F) {
                return event.setAndContinue(RawAnimation.begin().thenLoop("openidle"));
            }
            this.wasOpen = true;

            return event.setAndContinue(RawAnimation.begin().thenPlay("open"));

        } else if (this.wasOpen) {
            this.wasOpen = false;
            return event.setAndContinue(RawAnimation.begin().thenPlay("close").thenLoop("closed"));
        }
        return event.setAndContinue(RawAnimation.begin().thenLoop("closed"));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar data) {
        // The controller blends over 5 ticks when the predicate switches animations.
        data.add(new AnimationController<>(this, "controller", 5, this::predicate));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    public Component m_6820_() {
        return Component.m_237113_("Crimson Chest");
    }

    public int m_6643_() {
        // Fixed at 27 slots, the same as a single vanilla chest.
        return 27;
    }
}
