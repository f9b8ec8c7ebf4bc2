/*
 * Supplies GeckoLib with the bite entity's resources: the animation and geometry paths are fixed
 * in the from_the_caves namespace, while the texture path is built on each call from the entity's
 * own getTexture value.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3BITEEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVES3BITEModel extends GeoModel<FROMTHECAVES3BITEEntity> {

	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVES3BITEEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/bite.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVES3BITEEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/bite.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVES3BITEEntity entity) {
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

}
