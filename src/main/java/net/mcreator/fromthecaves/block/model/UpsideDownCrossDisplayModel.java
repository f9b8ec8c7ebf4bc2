/*
 * Gives the upside-down cross display item the same animation, geometry and texture paths as
 * UpsideDownCrossBlockModel, each fixed in the from_the_caves namespace and independent of the
 * animatable argument. Editing one model without the other makes item and block load different
 * files.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.UpsideDownCrossDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class UpsideDownCrossDisplayModel extends GeoModel<UpsideDownCrossDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(UpsideDownCrossDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/upsidedowncross.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(UpsideDownCrossDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/upsidedowncross.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(UpsideDownCrossDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/upsidedowncross.png");
	}
}
