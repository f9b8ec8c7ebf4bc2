/*
 * Returns fixed hideleft animation and geometry files for FROMTHECAVESHIDELEFTEntity and takes the
 * texture name from the entity, with no alpha-asset switch and no head rotation.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESHIDELEFTModel extends GeoModel<FROMTHECAVESHIDELEFTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESHIDELEFTEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/hideleft.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESHIDELEFTEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/hideleft.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESHIDELEFTEntity entity) {
		// For example, a getTexture() result of "x" gives textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
