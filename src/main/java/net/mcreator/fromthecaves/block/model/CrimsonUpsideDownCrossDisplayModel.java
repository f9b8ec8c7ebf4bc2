/*
 * Returns the same three crimson cross files as CrimsonUpsideDownCrossBlockModel, so the display
 * item and the placed block share one model, animation and texture.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.CrimsonUpsideDownCrossDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonUpsideDownCrossDisplayModel extends GeoModel<CrimsonUpsideDownCrossDisplayItem> {
	/**
	 * None of the three methods reads its argument, so every display item instance resolves to the
	 * same paths.
	 */
	@Override
	public ResourceLocation getAnimationResource(CrimsonUpsideDownCrossDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/crimsonupsidedowncross.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CrimsonUpsideDownCrossDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/crimsonupsidedowncross.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CrimsonUpsideDownCrossDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/crimsoncrossfloor.png");
	}
}
