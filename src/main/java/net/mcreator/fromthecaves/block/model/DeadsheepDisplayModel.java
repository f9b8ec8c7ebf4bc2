/*
 * Supplies the dead sheep display item with the same deadsheep animation and geometry and
 * sheepd.png texture as DeadsheepBlockModel.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.DeadsheepDisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadsheepDisplayModel extends GeoModel<DeadsheepDisplayItem> {
	@Override
	public ResourceLocation getAnimationResource(DeadsheepDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadsheep.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadsheepDisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadsheep.geo.json");
	}

	/**
	 * Changing this texture without changing the block model's copy makes the item look different
	 * from the placed sheep.
	 */
	@Override
	public ResourceLocation getTextureResource(DeadsheepDisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/sheepd.png");
	}
}
