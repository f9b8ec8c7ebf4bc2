/*
 * Points GeckoLib at fixed shadow animation and geometry files and one fixed texture. Nothing here
 * depends on the entity instance or on configuration.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSHADOWModel extends GeoModel<FROMTHECAVESSHADOWEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSHADOWEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/shadow.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSHADOWEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/shadow.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSHADOWEntity entity) {
		// Unlike most sibling models, this texture does not call entity.getTexture(), so every
		// instance renders with newshadow.png.
		return new ResourceLocation("from_the_caves", "textures/entities/newshadow.png");
	}
}
