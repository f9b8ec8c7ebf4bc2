/*
 * Supplies GeckoLib with the animation, geometry and texture locations for
 * FROMTHECAVES2STEALEntity, all in the from_the_caves namespace, and turns the head bone toward
 * where the entity looks. USE_ALPHA_ASSETS chooses between the phase2alpha and phase2remade asset
 * sets, and each method reads it again on every call rather than caching it.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVES2STEALEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVES2STEALModel extends GeoModel<FROMTHECAVES2STEALEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVES2STEALEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json"
						: "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVES2STEALEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json"
						: "geo/phase2remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVES2STEALEntity entity) {
		// In alpha mode the fixed phase2alpha texture is returned and the entity's own
		// getTexture() value is not consulted.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		// Otherwise the file name comes from the entity, so a getTexture() result of "x" resolves
		// to textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVES2STEALEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		// When the loaded geometry has no bone named "head", the rotation is skipped.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Pitch and yaw arrive in degrees and are scaled by PI/180 to radians, so 90 degrees
			// becomes about 1.5708.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
