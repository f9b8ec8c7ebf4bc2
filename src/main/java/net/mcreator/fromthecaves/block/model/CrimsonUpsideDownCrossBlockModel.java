/*
 * Supplies GeckoLib with the crimson upside-down cross block entity's files, all resolved under
 * assets/from_the_caves/. The geometry and animation are named crimsonupsidedowncross, and the
 * texture is crimsoncrossfloor.png.
 */
package net.mcreator.fromthecaves.block.model;

import net.mcreator.fromthecaves.block.entity.CrimsonUpsideDownCrossTileEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonUpsideDownCrossBlockModel extends GeoModel<CrimsonUpsideDownCrossTileEntity> {

	@Override
	public ResourceLocation getAnimationResource(CrimsonUpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "animations/crimsonupsidedowncross.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(CrimsonUpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "geo/crimsonupsidedowncross.geo.json");
	}

	/**
	 * The texture name does not follow the geo name. A renamed asset must be updated here and in
	 * CrimsonUpsideDownCrossDisplayModel.
	 */
	@Override
	public ResourceLocation getTextureResource(CrimsonUpsideDownCrossTileEntity animatable) {
		return new ResourceLocation("from_the_caves", "textures/block/crimsoncrossfloor.png");
	}
}
