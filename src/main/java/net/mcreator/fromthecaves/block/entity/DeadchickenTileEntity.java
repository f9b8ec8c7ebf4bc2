/*
 * Drives a GeckoLib animation for a DeadchickenBlock in the world. Each time GeckoLib polls the
 * single controller, predicate reads the block's ANIMATION value and either stops the controller
 * or loops the animation named by that number. No value is stored here, so the clip always follows
 * whatever the block currently holds.
 */
package net.mcreator.fromthecaves.block.entity;

import net.mcreator.fromthecaves.block.DeadchickenBlock;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DeadchickenTileEntity extends BlockEntity implements GeoBlockEntity {
	/**
	 * Per-instance GeckoLib state, returned unchanged by getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public DeadchickenTileEntity(BlockPos pos, BlockState state) {
		super(FromTheCavesModBlockEntities.DEADCHICKEN.get(), pos, state);
	}

	// The block's ANIMATION value names the looped animation; 0 leaves the model at rest.
	private PlayState predicate(AnimationState<DeadchickenTileEntity> event) {
		// Read afresh on every poll through m_58900_ and m_61143_, so a change to ANIMATION
		// switches the loop at the next poll.
		int animation = this.m_58900_().m_61143_(DeadchickenBlock.ANIMATION);
		if (animation == 0)
			return PlayState.STOP;
		// The number becomes the animation name: a value of 2 loops the animation called "2".
		return event.setAndContinue(RawAnimation.begin().thenLoop(String.valueOf(animation)));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "controller", 0, this::predicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
