/*
 * Gives the dead villager display item the same deadvill animation, geometry and texture as
 * DeadvillagerBlockModel, so item and block render alike.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeadvillagerDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadvillagerDisplayModel extends GeoModel<DeadvillagerDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(DeadvillagerDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadvill.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadvillagerDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadvill.geo.json");
	}

	/**
	 * The path is fixed, and the parameter named entity holds the display item and is ignored.
	 */
	@Override
	public ResourceLocation getTextureResource(DeadvillagerDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/deadvill.png");
	}
}
