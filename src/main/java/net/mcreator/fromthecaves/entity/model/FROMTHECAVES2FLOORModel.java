/*
 * Supplies GeckoLib with the geometry, animation and texture files for rendering the floor entity;
 * the geometry and animation are fixed per entity type, while the texture is chosen per entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2FLOOREntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVES2FLOORModel extends GeoModel<FROMTHECAVES2FLOOREntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVES2FLOOREntity entity) {
		return new ResourceLocation("from_the_caves", "animations/ftcfloorspiderremake.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVES2FLOOREntity entity) {
		return new ResourceLocation("from_the_caves", "geo/ftcfloorspiderremake.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVES2FLOOREntity entity) {
		// Builds the path from the entity's getTexture() value, so "abc" resolves to
		// textures/entities/abc.png in the from_the_caves namespace.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
