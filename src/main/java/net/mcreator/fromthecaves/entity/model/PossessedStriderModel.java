/*
 * Supplies GeckoLib with PossessedStriderEntity's geometry, animation and texture, and turns the
 * body bone, not a head, by the entity's look angles. Geometry and animation use the
 * entity-subfolder file if the baked cache has that key and the flat file otherwise; the texture
 * path is built from the entity's texture name on each call.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedStriderEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class PossessedStriderModel extends GeoModel<PossessedStriderEntity> {
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/possessedstrider.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/possessedstrider.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/possessedstrider.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/possessedstrider.animation.json");

	@Override
	public ResourceLocation getModelResource(PossessedStriderEntity animatable) {
		return GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY) ? MODEL_ENTITY : MODEL_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(PossessedStriderEntity animatable) {
		// For a texture name abc this gives from_the_caves:textures/entities/abc.png.
		return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
	}

	@Override
	public ResourceLocation getAnimationResource(PossessedStriderEntity animatable) {
		return GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY) ? ANIM_ENTITY : ANIM_FLAT;
	}

	@Override
	public void setCustomAnimations(PossessedStriderEntity animatable, long instanceId, AnimationState<PossessedStriderEntity> animationState) {
		// The variable is called head but the bone fetched is body, so the whole body pitches and
		// yaws; a geometry without a body bone makes this a no-op.
		CoreGeoBone head = getAnimationProcessor().getBone("body");
		if (head != null) {
			EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			if (entityData != null) {
				// Degrees to radians: a pitch of 30 becomes about 0.524.
				head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
