/*
 * GeckoLib model for the jungle log entity, using the same animation and geometry files as the
 * other mimic models. The entity chooses its texture.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESJUNGLELOGSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESJUNGLELOGSModel extends GeoModel<FROMTHECAVESJUNGLELOGSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESJUNGLELOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESJUNGLELOGSEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESJUNGLELOGSEntity entity) {
		// Resolves the skin from the entity's current getTexture value, giving
		// textures/entities/<name>.png under the from_the_caves namespace.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
