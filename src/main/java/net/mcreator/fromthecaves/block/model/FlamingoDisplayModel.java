/*
 * Supplies the flamingo display item's GeckoLib animation, geometry and block texture as fixed
 * from_the_caves paths that ignore the animatable argument. They equal FlamingoBlockModel's paths,
 * which keeps the item looking like the placed block.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.FlamingoDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FlamingoDisplayModel extends GeoModel<FlamingoDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(FlamingoDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/flamingo.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FlamingoDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/flamingo.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FlamingoDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/flamingo.png");
	}
}
