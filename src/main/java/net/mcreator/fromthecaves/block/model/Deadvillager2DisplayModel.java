/*
 * Supplies the Deadvillager2 display item with the same deadvill2 animation and geometry and
 * crossedvill.png texture as Deadvillager2BlockModel.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.display.Deadvillager2DisplayItem;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class Deadvillager2DisplayModel extends GeoModel<Deadvillager2DisplayItem> {
	/**
	 * All three getters ignore their argument, so every instance resolves to these fixed paths.
	 */
	@Override
	public ResourceLocation getAnimationResource(Deadvillager2DisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadvill2.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(Deadvillager2DisplayItem animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadvill2.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(Deadvillager2DisplayItem entity) {
		return new ResourceLocation("from_the_caves", "textures/block/crossedvill.png");
	}
}
