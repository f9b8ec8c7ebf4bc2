/*
 * Selects the phase2 geometry, animation and texture for its entity from the alpha or remade set,
 * as USE_ALPHA_ASSETS says, and checks the config on every lookup. It also rotates the model's
 * head bone to follow the entity's head pitch and yaw when GeckoLib applies custom animations.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESSIGNModel extends GeoModel<FROMTHECAVESSIGNEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESSIGNEntity entity) {
		// This uses the same flag check as the geometry lookup, so the animation always comes from
		// the set that matches the loaded model.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json" : "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESSIGNEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json" : "geo/phase2remade.geo.json");
	}

	@Override
	
	public ResourceLocation getTextureResource(FROMTHECAVESSIGNEntity entity) {
		// The alpha texture is fixed to phase2alpha.png and the entity's texture name is ignored.
		// The remade branch resolves textures/entities/<name>.png.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		} else {
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}

	@Override
	public void setCustomAnimations(FROMTHECAVESSIGNEntity animatable, long instanceId, AnimationState animationState) {
		// The result is null when the active geometry has no "head" bone, and the check below then
		// skips the head turn. Which geometry is searched depends on the alpha flag.
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		if (head != null) {
			// Pitch and yaw come from the model data in degrees, and the bone takes radians. For
			// example, a pitch of 45 becomes about 0.785.
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			head.setRotX(entityData.headPitch() * (float) (Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * (float) (Math.PI / 180F));
		}
	}
}
