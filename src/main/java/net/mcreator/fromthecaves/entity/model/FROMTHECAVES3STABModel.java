/*
 * Points GeckoLib at the animation and geometry files for one entity type and builds the texture
 * path from the entity's getTexture value, so each instance can have its own texture.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVES3STABModel extends GeoModel<FROMTHECAVES3STABEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVES3STABEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/stab.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVES3STABEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/stab.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVES3STABEntity entity) {
		// For example, a key of "abc" gives textures/entities/abc.png in the mod's namespace.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
