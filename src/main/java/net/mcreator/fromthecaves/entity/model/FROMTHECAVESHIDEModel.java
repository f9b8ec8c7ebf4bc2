/*
 * Returns the fixed hiddenbitch animation and geometry files for FROMTHECAVESHIDEEntity and takes
 * the texture name from the entity, with no alpha-asset switch and no head rotation.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDEEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESHIDEModel extends GeoModel<FROMTHECAVESHIDEEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESHIDEEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/hiddenbitch.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESHIDEEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/hiddenbitch.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESHIDEEntity entity) {
		// The entity names its texture file, so "x" gives textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
