/*
 * Resolves the phase1 animation, geometry and texture files for FROMTHECAVESFAREntity, using
 * phase1alpha when USE_ALPHA_ASSETS is true and phase1remade otherwise. The setting is read on
 * each call. No custom head rotation is applied, so the bones move only as the animation file
 * drives them.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESFAREntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESFARModel extends GeoModel<FROMTHECAVESFAREntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESFAREntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json"
						: "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESFAREntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json"
						: "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESFAREntity entity) {
		// The alpha texture is one fixed file, and the entity's getTexture() value is not used.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		// In remade mode a getTexture() result of "x" resolves to textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
