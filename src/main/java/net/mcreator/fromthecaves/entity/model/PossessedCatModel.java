/*
 * Tells GeckoLib which geometry, animation and texture to use for PossessedCatEntity, and turns
 * the head bone toward where the entity looks. Geometry and animation prefer the entity-subfolder
 * location when GeckoLib's baked cache holds it, and otherwise use the flat location.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedCatEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class PossessedCatModel extends GeoModel<PossessedCatEntity> {
	/**
	 * The ENTITY and FLAT pairs share a file name and differ only by the entity subfolder.
	 */
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/pcat.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/pcat.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/pcat.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/pcat.animation.json");

	@Override
	public ResourceLocation getModelResource(PossessedCatEntity animatable) {
		return GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY) ? MODEL_ENTITY : MODEL_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(PossessedCatEntity animatable) {
		// Rebuilt on each call from the entity's texture name, so a name of abc resolves to
		// from_the_caves:textures/entities/abc.png.
		return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
	}

	@Override
	public ResourceLocation getAnimationResource(PossessedCatEntity animatable) {
		return GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY) ? ANIM_ENTITY : ANIM_FLAT;
	}

	@Override
	public void setCustomAnimations(PossessedCatEntity animatable, long instanceId, AnimationState<PossessedCatEntity> animationState) {
		// Skipped when the geometry has no bone named head or the state carries no entity model
		// data; pitch and yaw come in degrees, so 90 becomes about 1.571 radians.
		CoreGeoBone head = getAnimationProcessor().getBone("head");
		if (head != null) {
			EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			if (entityData != null) {
				head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
