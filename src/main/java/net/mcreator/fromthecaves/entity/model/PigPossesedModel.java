package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PigPossesedEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PigPossesedModel extends GeoModel<PigPossesedEntity> {
	@Override
	public ResourceLocation getAnimationResource(PigPossesedEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/pigpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PigPossesedEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/pigpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PigPossesedEntity entity) {
		// The texture path is built from getTexture() on each call, so a value of "abc" maps to
		// textures/entities/abc.png in from_the_caves.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
