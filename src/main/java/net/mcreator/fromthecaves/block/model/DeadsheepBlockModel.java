/*
 * Supplies the dead sheep block entity's GeckoLib files: the deadsheep animation and geometry with
 * the sheepd.png texture.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.DeadsheepTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DeadsheepBlockModel extends GeoModel<DeadsheepTileEntity> {
	/**
	 * These paths are plain strings, so the compiler cannot check them. A wrong one only shows up
	 * when GeckoLib loads the resource.
	 */
	@Override
	public ResourceLocation getAnimationResource(DeadsheepTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/deadsheep.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(DeadsheepTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/deadsheep.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(DeadsheepTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/sheepd.png");
	}
}
