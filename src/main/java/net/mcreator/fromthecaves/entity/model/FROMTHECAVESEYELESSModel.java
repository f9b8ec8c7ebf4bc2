/*
 * Gives GeckoLib the phase1 resources for FROMTHECAVESEYELESSEntity, switching between phase1alpha
 * and phase1remade on USE_ALPHA_ASSETS, which is read on every call. After animations run, the
 * head bone is turned by the entity's current head pitch and yaw.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESEYELESSEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESEYELESSModel extends GeoModel<FROMTHECAVESEYELESSEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESEYELESSEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json"
						: "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESEYELESSEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json"
						: "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESEYELESSEntity entity) {
		// Alpha mode always uses phase1alpha.png and ignores the entity's texture name.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		// The remade path builds the texture path from getTexture(), so "x" gives
		// textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVESEYELESSEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		// A missing "head" bone leaves the model without look rotation rather than throwing an
		// error.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// The angles are converted from degrees to radians, so a pitch of 90 becomes about
			// 1.5708.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
