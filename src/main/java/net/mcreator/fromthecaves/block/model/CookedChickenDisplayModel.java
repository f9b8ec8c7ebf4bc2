/*
 * Gives GeckoLib the same chicken2n animation and geometry and chickenrancio.png texture as
 * CookedChickenBlockModel, so the display item renders like the placed block.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.CookedChickenDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CookedChickenDisplayModel extends GeoModel<CookedChickenDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(CookedChickenDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/chicken2n.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CookedChickenDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/chicken2n.geo.json");
	}

	/**
	 * The parameter is named entity here but holds the display item, and it is not read.
	 */
	@Override
	public ResourceLocation getTextureResource(CookedChickenDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/chickenrancio.png");
	}
}
