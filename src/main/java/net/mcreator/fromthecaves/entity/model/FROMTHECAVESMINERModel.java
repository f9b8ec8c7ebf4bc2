/*
 * Picks the geometry, animation and texture for its entity from one of two asset sets, alpha or
 * remade, according to the USE_ALPHA_ASSETS config value. The config is read on every lookup, so
 * all three resources follow its current setting. The model also turns its head bone toward where
 * the entity is looking.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESMINEREntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESMINERModel extends GeoModel<FROMTHECAVESMINEREntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESMINEREntity entity) {
		// Alpha mode selects phase1alpha.animation.json and remade mode selects
		// phase1remade.animation.json. The animation file must match the geometry chosen in
		// getModelResource, which makes the same config check.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json" : "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESMINEREntity entity) {
		// This uses the same flag test as the animation lookup, so geometry and animations come
		// from the same set.
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json" : "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESMINEREntity entity) {
		// In alpha mode the texture is always phase1alpha.png and the entity's own texture name is
		// ignored. Only the remade set uses entity.getTexture().
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get()) {
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		} else {
			// The remade texture path is textures/entities/<name>.png, where the name comes from
			// the entity.
			return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
		}
	}

	@Override
	
	public void setCustomAnimations(FROMTHECAVESMINEREntity animatable, long instanceId, AnimationState animationState) {
		// getBone returns null when the active geometry has no bone named "head", and the null
		// check skips the head turn in that case. Because the geometry depends on the config flag,
		// the flag decides which file is searched.
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");
		if (head != null) {
			// The model data gives head pitch and net head yaw in degrees, while the bone
			// rotations take radians. Multiplying by PI/180 converts them, so a yaw of 90 becomes
			// about 1.571.
			EntityModelData entityData = (EntityModelData) animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			head.setRotX(entityData.headPitch() * (float) (Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * (float) (Math.PI / 180F));
		}
	}
}
