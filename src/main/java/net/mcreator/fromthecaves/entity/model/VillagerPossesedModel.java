/*
 * GeckoLib model for PossessedVEntity that returns fixed animation and geometry files in the
 * from_the_caves namespace and picks the texture per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedVEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class VillagerPossesedModel extends GeoModel<PossessedVEntity> {
	@Override
	public ResourceLocation getAnimationResource(PossessedVEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/villagerpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(PossessedVEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/villagerpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(PossessedVEntity entity) {
		// The texture is looked up per call, so getTexture() returning x gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
