/*
 * Supplies GeckoLib with the deadvill2 animation and geometry and the crossedvill.png texture for
 * the Deadvillager2 block entity.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.Deadvillager2TileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class Deadvillager2BlockModel extends GeoModel<Deadvillager2TileEntity> {
	@Override
	public ResourceLocation getAnimationResource(Deadvillager2TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadvill2.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(Deadvillager2TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadvill2.geo.json");
	}

	/**
	 * The texture name is unrelated to the geo name, so this path must be edited on its own when
	 * assets are renamed.
	 */
	@Override
	public ResourceLocation getTextureResource(Deadvillager2TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/crossedvill.png");
	}
}
