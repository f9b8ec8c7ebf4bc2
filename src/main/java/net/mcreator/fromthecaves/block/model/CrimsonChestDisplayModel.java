/*
 * Points GeckoLib at the same three crimsonchest files as CrimsonChestBlockModel, so the display
 * item mirrors the placed chest.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.CrimsonChestDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonChestDisplayModel extends GeoModel<CrimsonChestDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(CrimsonChestDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/crimsonchest.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CrimsonChestDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/crimsonchest.geo.json");
	}

	/**
	 * A texture path edited here alone would give the item a different look from the block.
	 */
	@Override
	public ResourceLocation getTextureResource(CrimsonChestDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/crimsonchest.png");
	}
}
