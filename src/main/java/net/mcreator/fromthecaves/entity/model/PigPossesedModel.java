/*
 * GeckoLib model for PossessedPEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedPEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PigPossesedModel extends GeoModel<PossessedPEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedPEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/pigpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedPEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/pigpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedPEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
