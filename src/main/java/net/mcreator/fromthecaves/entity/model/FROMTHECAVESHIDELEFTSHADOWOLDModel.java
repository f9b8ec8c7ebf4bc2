/*
 * Binds FROMTHECAVESHIDELEFTSHADOWOLDEntity to the fixed hideleftshadowold animation and geometry
 * files, which do not depend on any configuration setting. The entity itself names its texture,
 * and the model applies no head rotation.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDELEFTSHADOWOLDEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESHIDELEFTSHADOWOLDModel extends GeoModel<FROMTHECAVESHIDELEFTSHADOWOLDEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESHIDELEFTSHADOWOLDEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/hideleftshadowold.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESHIDELEFTSHADOWOLDEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/hideleftshadowold.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESHIDELEFTSHADOWOLDEntity entity) {
		// A getTexture() result of "x" resolves to from_the_caves:textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
