/*
 * GeckoLib model for the amethyst entity, with the animation and geometry files shared by the
 * other mimic models. Only the texture path changes per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESAMETHYSTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESAMETHYSTModel extends GeoModel<FROMTHECAVESAMETHYSTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESAMETHYSTEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESAMETHYSTEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESAMETHYSTEntity entity) {
		// The texture name comes from the entity itself, so a getTexture value of "a" would load
		// textures/entities/a.png in the from_the_caves namespace.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
