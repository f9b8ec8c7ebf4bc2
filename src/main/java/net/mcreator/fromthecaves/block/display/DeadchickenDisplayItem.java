/*
 * Gives a block an item form that GeckoLib can draw. The client receives a custom renderer through
 * an item-extension callback, and GeckoLib reads animation data from a cache built with this item.
 * The item's single controller always stops, so the model is never animated.
 */
package net.mcreator.fromthecaves.block.display;

import java.util.function.Consumer;

import net.mcreator.fromthecaves.block.renderer.DeadchickenDisplayItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DeadchickenDisplayItem extends BlockItem implements GeoItem {
	/**
	 * Built once together with this item object, and returned unchanged by the getter at the end.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public DeadchickenDisplayItem(Block block, Item.Properties settings) {
		super(block, settings);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		super.initializeClient(consumer);
		// The renderer is a field of this extension object, so it is created once when the
		// extension is built and the same instance answers every later request.
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer renderer = new DeadchickenDisplayItemRenderer();

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return renderer;
			}
		});
	}

	// The item shows the model at rest, like the placed block with ANIMATION 0.
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Adds one controller named "controller" with a transition time of 0. Its handler returns
		// STOP for any event, so no animation ever starts.
		data.add(new AnimationController<>(this, "controller", 0, event -> PlayState.STOP));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		// GeckoLib takes the animation data for this item from here, so this must keep returning
		// the same cache.
		return this.cache;
	}
}
