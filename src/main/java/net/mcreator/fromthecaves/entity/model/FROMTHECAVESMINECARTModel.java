/*
 * Maps its minecart entity to fixed minecart animation and geometry files in the from_the_caves
 * namespace. The texture is picked per entity from the name returned by getTexture(), which allows
 * different skins on the same rig.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESMINECARTEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class FROMTHECAVESMINECARTModel extends GeoModel<FROMTHECAVESMINECARTEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESMINECARTEntity entity) {
		return new ResourceLocation("from_the_caves", "animations/minecart.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESMINECARTEntity entity) {
		return new ResourceLocation("from_the_caves", "geo/minecart.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESMINECARTEntity entity) {
		// Built as textures/entities/ plus the entity's texture name plus .png, so the entity must
		// return a bare name with no extension.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}
}
