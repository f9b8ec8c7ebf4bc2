/*
 * Supplies GeckoLib with the animation, geometry and texture files for the Billy statue display
 * item. These are the same three paths the block model uses, so the item looks like the placed
 * block.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.BillyStatueDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BillyStatueDisplayModel extends GeoModel<BillyStatueDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(BillyStatueDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/billystatue.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(BillyStatueDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/billystatue.geo.json");
	}

	/**
	 * Changing a path here without changing it in BillyStatueBlockModel makes the item and the
	 * placed block diverge.
	 */
	@Override
	public ResourceLocation getTextureResource(BillyStatueDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/billystatue1.png");
	}
}
