/*
 * Item with a custom GeckoLib renderer whose looping animation is picked from the stack's
 * "cross_compass_anim" tag. On the client, each inventory tick copies that tag into
 * animationprocedure while the stack is in the selected slot or the off hand. The controller
 * predicate then loops whichever name the field holds.
 */
package net.mcreator.fromthecaves.item;

import java.util.function.Consumer;

import net.mcreator.fromthecaves.item.renderer.CrossCompassItemRenderer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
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

public class CrossCompassItem extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Items are single shared instances, so every stack of this item shares this field, and the
	 * last stack read decides the animation.
	 */
	public String animationprocedure = "";

	public CrossCompassItem() {
		// Stacks to one.
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			// One renderer per extension object, reused on every draw.
			private final BlockEntityWithoutLevelRenderer renderer = new CrossCompassItemRenderer();

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return renderer;
			}
		});
	}

	private PlayState procedurePredicate(AnimationState<CrossCompassItem> event) {
		// An empty tag stands for the first pointing animation.
		return event.setAndContinue(RawAnimation.begin().thenLoop(animationprocedure.isEmpty() ? "animation.WoodenCross.1" : animationprocedure));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		// Zero transition ticks, so a new name switches the animation with no blending.
		data.add(new AnimationController<>(this, "procedureController", 0, this::procedurePredicate));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public void m_6883_(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.m_6883_(itemstack, world, entity, slot, selected);
		// A missing tag reads as an empty string, which the predicate turns into the first
		// animation rather than looping nothing.
		if (world.m_5776_() && (selected || entity instanceof LivingEntity living && living.m_21206_() == itemstack))
			animationprocedure = itemstack.m_41784_().m_128461_("cross_compass_anim");
	}
}
