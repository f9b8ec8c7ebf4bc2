/*
 * Points GeckoLib at fixed phase1lookingup animation and geometry files for FROMTHECAVESBEDEntity,
 * with no alpha-asset switch and no head rotation.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEDEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESBEDModel extends GeoModel<FROMTHECAVESBEDEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBEDEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/phase1lookingup.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBEDEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/phase1lookingup.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBEDEntity entity) {
		// The entity names its texture file, so "x" resolves to textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
