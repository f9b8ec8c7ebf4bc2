/*
 * Gives the Deadvillager3 display item the drowned animation and geometry and the deadvill3.png
 * texture, the same three paths Deadvillager3BlockModel returns.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.Deadvillager3DisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class Deadvillager3DisplayModel extends GeoModel<Deadvillager3DisplayItem> {

	@Override
	public ResourceLocation getAnimationResource(Deadvillager3DisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/drowned.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(Deadvillager3DisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/drowned.geo.json");
	}

	/**
	 * The argument is unused, so every display item resolves to this one texture.
	 */
	@Override
	public ResourceLocation getTextureResource(Deadvillager3DisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/deadvill3.png");
	}
}
