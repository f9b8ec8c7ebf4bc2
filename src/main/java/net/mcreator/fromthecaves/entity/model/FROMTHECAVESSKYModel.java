/*
 * Gives GeckoLib fixed skygod animation and geometry files for its entity. The texture is resolved
 * per entity from the name returned by getTexture().
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSKYEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSKYModel extends GeoModel<FROMTHECAVESSKYEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSKYEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/skygod.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSKYEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/skygod.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSKYEntity entity) {
		// The entity supplies only the bare name; the directory and the .png suffix are added
		// here, e.g. "abc" becomes textures/entities/abc.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
