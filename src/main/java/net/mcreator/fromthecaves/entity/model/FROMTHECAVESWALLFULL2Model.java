/*
 * Supplies fixed phase0remade animation and geometry files for its entity, with no alpha
 * alternative and no config check. The texture is chosen per entity from getTexture().
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULL2Entity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESWALLFULL2Model extends GeoModel<FROMTHECAVESWALLFULL2Entity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESWALLFULL2Entity entity) {
		return new ResourceLocation("from_the_caves", "animations/phase0remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESWALLFULL2Entity entity) {
		return new ResourceLocation("from_the_caves", "geo/phase0remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESWALLFULL2Entity entity) {
		// The name the entity returns is wrapped as textures/entities/<name>.png, so it must carry
		// no extension.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
