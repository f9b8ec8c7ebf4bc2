/*
 * Resolves its entity's animation, geometry and texture from either the alpha or the remade phase1
 * asset set, chosen by the USE_ALPHA_ASSETS config value. The value is checked on each call, so
 * the three lookups stay in step with the current setting. Unlike some sibling models, it applies
 * no head rotation of its own.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESPARTRUNEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESPARTRUNModel extends GeoModel<FROMTHECAVESPARTRUNEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESPARTRUNEntity entity) {
		// The alpha and remade animations go with their matching geometry files, and
		// getModelResource makes the same flag check to keep them paired.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json" : "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESPARTRUNEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json" : "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESPARTRUNEntity entity) {
		// The alpha texture is a single fixed phase1alpha.png. The per-entity name from
		// getTexture() is used only for the remade set, as textures/entities/<name>.png.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
