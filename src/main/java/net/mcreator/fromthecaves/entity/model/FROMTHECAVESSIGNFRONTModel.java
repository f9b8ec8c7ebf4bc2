/*
 * Supplies its entity with the phase2 animation, geometry and texture, taken from either the alpha
 * or the remade set according to USE_ALPHA_ASSETS. The flag is read on each call, so all three
 * resources follow the same setting. No bones are moved in code.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNFRONTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESSIGNFRONTModel extends GeoModel<FROMTHECAVESSIGNFRONTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSIGNFRONTEntity entity) {
		// The phase2 alpha and remade animations pair with the geometry that getModelResource
		// picks under the same flag.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json" : "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSIGNFRONTEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json" : "geo/phase2remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESSIGNFRONTEntity entity) {
		// Alpha mode always uses phase2alpha.png. Remade mode builds textures/entities/<name>.png
		// from the entity's own texture name.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
