/*
 * GeckoLib model for the cobblestone entity, reusing the shared mimic animation and geometry
 * files. Only the texture path is resolved from the entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCOBBLESTONEEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESCOBBLESTONEModel extends GeoModel<FROMTHECAVESCOBBLESTONEEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESCOBBLESTONEEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESCOBBLESTONEEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESCOBBLESTONEEntity entity) {
		// The texture is looked up fresh on each call from getTexture, so a change to the entity's
		// texture name shows on the next render.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
