/*
 * Chooses the phase1 GeckoLib assets for FROMTHECAVESFRONTEntity, alpha or remade according to
 * USE_ALPHA_ASSETS, which each method reads on every call. The model adds no head tracking, so its
 * pose comes only from the selected animation file.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFRONTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESFRONTModel extends GeoModel<FROMTHECAVESFRONTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESFRONTEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json"
						: "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESFRONTEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json"
						: "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESFRONTEntity entity) {
		// When the alpha assets are active, the texture is fixed and the entity's own choice is
		// ignored.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		// Otherwise the entity supplies the texture name, so "x" maps to textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
