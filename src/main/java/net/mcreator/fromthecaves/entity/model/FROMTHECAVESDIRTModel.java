/*
 * GeckoLib model for the dirt entity, built on the shared mimic animation and geometry files. The
 * texture depends on the entity.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESDIRTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESDIRTModel extends GeoModel<FROMTHECAVESDIRTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESDIRTEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/newmimics.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESDIRTEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/newmimics.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESDIRTEntity entity) {
		// Concatenates the entity's texture name into textures/entities/<name>.png; a name with no
		// matching file leaves the texture unresolved.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
