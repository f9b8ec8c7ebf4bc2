/*
 * Supplies GeckoLib with the animation, geometry and texture files for WatcherVEntity; the first
 * two are fixed, while the texture is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.WatcherVEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WatcherVModel extends GeoModel<WatcherVEntity> {
	@Override
	public ResourceLocation getAnimationResource(WatcherVEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/villagerpossesed.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(WatcherVEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/villagerpossesed.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(WatcherVEntity entity) {
		// The texture is built from the entity's getTexture() value, so "x" resolves to
		// textures/entities/x.png in the from_the_caves namespace.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
