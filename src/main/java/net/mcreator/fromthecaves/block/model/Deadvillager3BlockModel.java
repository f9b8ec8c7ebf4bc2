/*
 * Supplies GeckoLib with the files for the Deadvillager3 block entity. Its geometry and animation
 * are the drowned files, while its texture is deadvill3.png.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.Deadvillager3TileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class Deadvillager3BlockModel extends GeoModel<Deadvillager3TileEntity> {

	/**
	 * A rename of the drowned assets must be matched here and in Deadvillager3DisplayModel.
	 */
	@Override
	public ResourceLocation getAnimationResource(Deadvillager3TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/drowned.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(Deadvillager3TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/drowned.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(Deadvillager3TileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/deadvill3.png");
	}
}
