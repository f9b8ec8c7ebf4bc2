/*
 * Maps its entity to fixed phase1 animation and geometry files, which are neither the alpha nor
 * the remade variants, and takes no account of USE_ALPHA_ASSETS. The texture is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSTEPSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSTEPSModel extends GeoModel<FROMTHECAVESSTEPSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSTEPSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/phase1.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSTEPSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/phase1.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSTEPSEntity entity) {
		// Built as textures/entities/<name>.png from the entity's texture name.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
