/*
 * Supplies GeckoLib with the animation, geometry and texture locations for the iron cross item,
 * all in the from_the_caves namespace. Each getter ignores its argument and returns the same fixed
 * path on every call.
 */
package net.mcreator.fromthecaves.item.model;

import net.mcreator.fromthecaves.item.IronCrossItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class IronCrossItemModel extends GeoModel<IronCrossItem> {
	@Override
	public ResourceLocation getAnimationResource(IronCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/iron_crossremade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(IronCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/iron_crossremade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(IronCrossItem animatable) {
		return new ResourceLocation("from_the_caves", "textures/item/ironcrossremade2.png");
	}
}
