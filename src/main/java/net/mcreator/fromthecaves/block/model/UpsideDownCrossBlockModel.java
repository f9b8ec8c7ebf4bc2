/*
 * Names the upside-down cross block entity's animation, geometry and texture files for GeckoLib,
 * all fixed from_the_caves paths. The animation file must hold the numbered animations that
 * UpsideDownCrossTileEntity loops, and UpsideDownCrossDisplayModel points at the same three files.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.UpsideDownCrossTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class UpsideDownCrossBlockModel extends GeoModel<UpsideDownCrossTileEntity> {
	@Override
	public ResourceLocation getAnimationResource(UpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/upsidedowncross.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(UpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/upsidedowncross.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(UpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/upsidedowncross.png");
	}
}
