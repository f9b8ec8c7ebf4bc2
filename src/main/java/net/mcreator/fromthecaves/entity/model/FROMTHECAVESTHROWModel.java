/*
 * Maps one entity type to fixed animation and geometry files in the mod's namespace and to a
 * texture path built from each entity's getTexture key.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESTHROWModel extends GeoModel<FROMTHECAVESTHROWEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESTHROWEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/throw.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESTHROWEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/throw.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESTHROWEntity entity) {
		// A key such as "abc" resolves to textures/entities/abc.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
