/*
 * Chooses the phase2 animation, geometry and texture for its entity from the alpha or remade set,
 * driven by USE_ALPHA_ASSETS. The flag is read on every lookup, so the three resources stay
 * consistent. The model moves no bones.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSTAIRSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSTAIRSModel extends GeoModel<FROMTHECAVESSTAIRSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSTAIRSEntity entity) {
		// This uses the same flag test as getModelResource, so the phase2 animation matches the
		// loaded phase2 geometry.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json" : "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSTAIRSEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json" : "geo/phase2remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSTAIRSEntity entity) {
		// The alpha texture is fixed and ignores the entity. The remade texture is
		// textures/entities/<name>.png, built from getTexture().
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
