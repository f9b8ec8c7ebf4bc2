/*
 * Points GeckoLib at the crimsonchest animation, geometry and texture files under
 * assets/from_the_caves/ for the crimson chest block entity.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.CrimsonChestTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonChestBlockModel extends GeoModel<CrimsonChestTileEntity> {
	/**
	 * The argument is unused, so nothing returned here varies between placed chests.
	 */
	@Override
	public ResourceLocation getAnimationResource(CrimsonChestTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/crimsonchest.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CrimsonChestTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/crimsonchest.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(CrimsonChestTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/crimsonchest.png");
	}
}
