/*
 * Supplies GeckoLib with the animation, geometry and texture locations for the wooden cross item,
 * all in the from_the_caves namespace. Each getter ignores its argument and returns the same fixed
 * path on every call.
 */
package net.mcreator.fromthecaves.item.model;

import net.mcreator.fromthecaves.item.WoodenCrossItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WoodenCrossItemModel extends GeoModel<WoodenCrossItem> {
	@Override
	public ResourceLocation getAnimationResource(WoodenCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/wooden_crossremade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WoodenCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/wooden_crossremade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WoodenCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "textures/item/woodencrossremade.png");
	}
}
