/*
 * Durable item that runs a right-click procedure and plays one-shot GeckoLib animations queued
 * through the stack's "geckoAnim" tag. While the item is selected on the client, a non-empty tag
 * is moved into animationprocedure and blanked. The controller predicate then starts that name
 * once the previous animation has stopped and sets the field back to "empty".
 */
package net.mcreator.fromthecaves.item;

import java.util.function.Consumer;

import net.mcreator.fromthecaves.item.renderer.HolyWaterItemRenderer;
import net.mcreator.fromthecaves.procedures.HolyWaterRightclickedProcedure;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class HolyWaterItem extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * "empty" marks the queue as idle. The field belongs to the single item instance, so every
	 * stack of this item shares it.
	 */
	public String animationprocedure = "empty";

	public HolyWaterItem() {
		// A durability of 100 also caps the stack size at one.
		super(new Item.Properties().m_41503_(100).m_41497_(Rarity.COMMON));
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer renderer = new HolyWaterItemRenderer();

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return renderer;
			}
		});
	}

	private PlayState procedurePredicate(AnimationState<HolyWaterItem> event) {
		// The use animation named by the stack's "geckoAnim" tag plays once, then the controller waits for the next.
		if (!animationprocedure.equals("empty") && event.getController().getAnimationState() == AnimationController.State.STOPPED) {
			// The reset makes a repeated name restart instead of counting as the animation already
			// set.
			event.getController().forceAnimationReset();
			event.getController().setAnimation(RawAnimation.begin().thenPlay(animationprocedure));
			// Clearing here means each queued name starts once. A name queued while an animation
			// is still running waits until the controller reports stopped.
			animationprocedure = "empty";
		}
		return PlayState.CONTINUE;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		data.add(new AnimationController<>(this, "procedureController", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The parent result is computed first and returned unchanged. The procedure receives the
		// world, the player's x, y and z, and the stack held in that result.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
		HolyWaterRightclickedProcedure.execute(world, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), result.m_19095_());
		return result;
	}

	@Override
	public void m_6883_(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.m_6883_(itemstack, world, entity, slot, selected);
		// Blanking the tag right after copying it stops the same name from being queued again on
		// the next tick.
		if (selected && world.m_5776_() && !itemstack.m_41784_().m_128461_("geckoAnim").isEmpty()) {
			animationprocedure = itemstack.m_41784_().m_128461_("geckoAnim");
			itemstack.m_41784_().m_128359_("geckoAnim", "");
		}
	}
}
