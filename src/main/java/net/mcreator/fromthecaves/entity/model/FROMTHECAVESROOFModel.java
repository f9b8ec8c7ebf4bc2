/*
 * Chooses the phase1 animation, geometry and texture for its entity from the alpha or remade set,
 * depending on USE_ALPHA_ASSETS. The flag is read on every lookup, so all three resources switch
 * together. The model turns no bones itself.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESROOFEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESROOFModel extends GeoModel<FROMTHECAVESROOFEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESROOFEntity entity) {
		// This uses the same flag test as getModelResource, so the animation file always matches
		// the loaded geometry.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json" : "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESROOFEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json" : "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESROOFEntity entity) {
		// In alpha mode the texture is fixed and the entity's texture name plays no part. In
		// remade mode the name is wrapped as textures/entities/<name>.png.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
