/*
 * GeckoLib model for PossessedSEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SheepPossesedModel extends GeoModel<PossessedSEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/sheeppossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/sheeppossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedSEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
