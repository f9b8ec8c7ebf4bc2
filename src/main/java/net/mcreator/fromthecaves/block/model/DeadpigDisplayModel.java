/*
 * Gives the dead pig display item the same deadpig2 animation and geometry and pigdead.png texture
 * as DeadpigBlockModel, so item and block match.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeadpigDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadpigDisplayModel extends GeoModel<DeadpigDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(DeadpigDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadpig2.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadpigDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadpig2.geo.json");
	}

	/**
	 * The parameter named entity holds the display item and is not read.
	 */
	@Override
	public ResourceLocation getTextureResource(DeadpigDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/pigdead.png");
	}
}
