/*
 * Uses the same fixed phase0remade animation and geometry as the WALLFULL2 model, without
 * consulting the alpha config. The texture is resolved per entity from its reported name.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL3Entity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESWALLFULL3Model extends GeoModel<FROMTHECAVESWALLFULL3Entity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESWALLFULL3Entity entity) {
		return new ResourceLocation("from_the_caves", "animations/phase0remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESWALLFULL3Entity entity) {
		return new ResourceLocation("from_the_caves", "geo/phase0remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESWALLFULL3Entity entity) {
		// The path is textures/entities/<name>.png, where the name comes from entity.getTexture().
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
