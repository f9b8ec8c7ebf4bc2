/*
 * GeckoLib model for the birch plank entity: one shared animation and geometry file, with a
 * texture that depends on the entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHPLANKSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESBIRCHPLANKSModel extends GeoModel<FROMTHECAVESBIRCHPLANKSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBIRCHPLANKSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBIRCHPLANKSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBIRCHPLANKSEntity entity) {
		// Builds textures/entities/<name>.png under the from_the_caves namespace, where the name
		// is whatever the entity's getTexture returns on this call.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
