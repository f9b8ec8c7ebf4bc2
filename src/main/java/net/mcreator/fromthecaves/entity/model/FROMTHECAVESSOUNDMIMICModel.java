/*
 * Resolves its entity's phase1 animation, geometry and texture from the alpha or remade set,
 * according to USE_ALPHA_ASSETS. The flag is checked on each call, so switching it changes all
 * three lookups together. No bone rotation is applied here.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSOUNDMIMICEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSOUNDMIMICModel extends GeoModel<FROMTHECAVESSOUNDMIMICEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSOUNDMIMICEntity entity) {
		// The animation set must match the geometry, and getModelResource makes the same flag test
		// to keep the two paired.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json" : "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSOUNDMIMICEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json" : "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSOUNDMIMICEntity entity) {
		// Alpha mode always gives phase1alpha.png. Only remade mode defers to the entity's texture
		// name, as textures/entities/<name>.png.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
