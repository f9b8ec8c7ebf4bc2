/*
 * Returns the Jane statue display item's GeckoLib resources: animation, geometry and the block
 * texture, each a fixed from_the_caves path regardless of the animatable passed in. They match
 * JaneStatueBlockModel's paths, so item and placed block load the same files.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.JaneStatueDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class JaneStatueDisplayModel extends GeoModel<JaneStatueDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(JaneStatueDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/janestatue.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(JaneStatueDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/janestatue.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(JaneStatueDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/janestatue.png");
	}
}
