/*
 * GeckoLib model for PossessedWEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedWEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WolfPossesedModel extends GeoModel<PossessedWEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedWEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/wolfpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedWEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/wolfpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedWEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
