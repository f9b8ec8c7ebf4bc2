/*
 * Picks its entity's phase1 animation, geometry and texture from the alpha or remade set according
 * to USE_ALPHA_ASSETS, and reads the flag on every call so all three switch together. When
 * GeckoLib applies custom animations, the model also points the head bone along the entity's head
 * pitch and yaw.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESWALLFULLEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESWALLFULLModel extends GeoModel<FROMTHECAVESWALLFULLEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESWALLFULLEntity entity) {
		// This uses the same flag check as getModelResource, so the animation file always belongs
		// to the loaded geometry set.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json" : "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESWALLFULLEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json" : "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESWALLFULLEntity entity) {
		// Alpha mode uses a fixed phase1alpha.png and ignores the entity's texture name. Remade
		// mode builds textures/entities/<name>.png from getTexture().
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}

	@Override
	
	public void setCustomAnimations(FROMTHECAVESWALLFULLEntity animatable, long instanceId, AnimationState animationState) {
		
		// The active geometry, which depends on the alpha flag, may lack a "head" bone. getBone
		// then returns null and the rotation is skipped.
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");
		if (head != null) {
			// Head pitch and net head yaw arrive in degrees and the bone takes radians.
			// Multiplying by PI/180 converts them, so a yaw of -30 becomes about -0.524.
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			head.setRotX(entityData.headPitch() * (float) (Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * (float) (Math.PI / 180F));
		}
	}
}
