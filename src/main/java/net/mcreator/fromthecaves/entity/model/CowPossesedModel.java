/*
 * GeckoLib model for PossessedCEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedCEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CowPossesedModel extends GeoModel<PossessedCEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedCEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/cowpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedCEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/cowpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedCEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
