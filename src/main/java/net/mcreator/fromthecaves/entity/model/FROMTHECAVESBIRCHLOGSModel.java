/*
 * GeckoLib model for the birch log entity, sharing its animation and geometry files with the other
 * mimic models. Each entity supplies its own texture name.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBIRCHLOGSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESBIRCHLOGSModel extends GeoModel<FROMTHECAVESBIRCHLOGSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBIRCHLOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBIRCHLOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBIRCHLOGSEntity entity) {
		// The path is built from the entity's getTexture string, so a texture swap on the entity
		// changes the rendered skin without changing this model.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
