/*
 * Maps the dead chicken display item to the same deadckn geometry and animation and chicken.png
 * texture that DeadchickenBlockModel uses.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeadchickenDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadchickenDisplayModel extends GeoModel<DeadchickenDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(DeadchickenDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadckn.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadchickenDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadckn.geo.json");
	}

	/**
	 * Keep this path in step with the block model, or the item and the placed block will show
	 * different textures.
	 */
	@Override
	public ResourceLocation getTextureResource(DeadchickenDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/chicken.png");
	}
}
