/*
 * GeckoLib model for the dark oak log entity, sharing the mimic animation and geometry files. The
 * texture path is taken from the entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESDARKOAKLOGSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESDARKOAKLOGSModel extends GeoModel<FROMTHECAVESDARKOAKLOGSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESDARKOAKLOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESDARKOAKLOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESDARKOAKLOGSEntity entity) {
		// The name returned by getTexture is put between textures/entities/ and .png, so it must
		// match a texture file in that folder.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
