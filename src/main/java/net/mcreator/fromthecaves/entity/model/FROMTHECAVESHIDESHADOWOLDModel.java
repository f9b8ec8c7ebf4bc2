/*
 * Tells GeckoLib which animation, geometry and texture files to use for its entity type. The
 * animation and geometry are fixed hideshadowold files in the from_the_caves namespace. The
 * texture is chosen per entity from the name that entity reports.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDESHADOWOLDEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESHIDESHADOWOLDModel extends GeoModel<FROMTHECAVESHIDESHADOWOLDEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESHIDESHADOWOLDEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/hideshadowold.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESHIDESHADOWOLDEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/hideshadowold.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESHIDESHADOWOLDEntity entity) {
		// The name from entity.getTexture() is wrapped as textures/entities/<name>.png, so a
		// returned "abc" resolves to textures/entities/abc.png; the name must therefore carry no
		// folder prefix or .png extension of its own.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
