/*
 * GeckoLib model for PossessedIGEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedIGEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class IronGolemPossesedModel extends GeoModel<PossessedIGEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedIGEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/irongolempossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedIGEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/irongolempossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedIGEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
