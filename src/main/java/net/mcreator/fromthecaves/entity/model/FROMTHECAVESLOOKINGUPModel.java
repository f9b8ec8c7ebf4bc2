/*
 * Supplies GeckoLib with fixed phase1lookingup animation and geometry files for its entity. The
 * texture is resolved per entity from the name it reports, so entities of this type can share a
 * rig but differ in skin.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESLOOKINGUPEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESLOOKINGUPModel extends GeoModel<FROMTHECAVESLOOKINGUPEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESLOOKINGUPEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/phase1lookingup.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESLOOKINGUPEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/phase1lookingup.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESLOOKINGUPEntity entity) {
		// Only the bare file name comes from the entity; the directory and the .png suffix are
		// added here, e.g. "foo" becomes textures/entities/foo.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
