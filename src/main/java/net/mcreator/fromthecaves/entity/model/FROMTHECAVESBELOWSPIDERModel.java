/*
 * Returns the fixed spiderremake animation and geometry files for FROMTHECAVESBELOWSPIDEREntity,
 * and takes the texture name from the entity, with no alpha-asset switch and no head rotation.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBELOWSPIDEREntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESBELOWSPIDERModel extends GeoModel<FROMTHECAVESBELOWSPIDEREntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBELOWSPIDEREntity entity) {
		return new ResourceLocation("from_the_caves", "animations/spiderremake.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBELOWSPIDEREntity entity) {
		return new ResourceLocation("from_the_caves", "geo/spiderremake.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBELOWSPIDEREntity entity) {
		// The entity names its texture file, so a getTexture() result of "x" gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
