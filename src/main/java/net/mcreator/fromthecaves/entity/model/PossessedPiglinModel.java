/*
 * Resolves the GeckoLib resources for PossessedPiglinEntity and aims its head bone along the
 * entity's view. Baked-cache checks pick between an entity-subfolder file and a flat file for
 * geometry and animation, while the texture file is named after whatever texture string the entity
 * reports when asked.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedPiglinEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class PossessedPiglinModel extends GeoModel<PossessedPiglinEntity> {
	/**
	 * Preferred locations; the FLAT constants below are returned only when GeckoLib's baked caches
	 * do not contain these keys.
	 */
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/possessedpiglin.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/possessedpiglin.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/possessedpiglin.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/possessedpiglin.animation.json");

	@Override
	public ResourceLocation getModelResource(PossessedPiglinEntity animatable) {
		return GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY) ? MODEL_ENTITY : MODEL_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(PossessedPiglinEntity animatable) {
		return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
	}

	@Override
	public ResourceLocation getAnimationResource(PossessedPiglinEntity animatable) {
		return GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY) ? ANIM_ENTITY : ANIM_FLAT;
	}

	@Override
	public void setCustomAnimations(PossessedPiglinEntity animatable, long instanceId, AnimationState<PossessedPiglinEntity> animationState) {
		// Bone lookup is by exact name, so a geometry without a head bone leaves the head
		// unrotated instead of failing.
		CoreGeoBone head = getAnimationProcessor().getBone("head");
		if (head != null) {
			EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			if (entityData != null) {
				// Pitch drives the X axis and net head yaw the Y axis, each converted from
				// degrees: a yaw of 180 becomes about 3.142 radians.
				head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
