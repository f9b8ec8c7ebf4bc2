/*
 * Points GeckoLib at the geometry, animation and texture for WallNether1Entity and follows the
 * entity's gaze with its Head bone. Geometry and animation return the entity-subfolder location
 * when GeckoLib has baked it and the flat location otherwise, and the texture comes from the name
 * the entity reports.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.WallNether1Entity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class WallNether1Model extends GeoModel<WallNether1Entity> {
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/wallnether1.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/wallnether1.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/wallnether1.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/wallnether1.animation.json");

	@Override
	public ResourceLocation getModelResource(WallNether1Entity animatable) {
		return GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY) ? MODEL_ENTITY : MODEL_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(WallNether1Entity animatable) {
		// An entity texture name of abc resolves to from_the_caves:textures/entities/abc.png.
		return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
	}

	@Override
	public ResourceLocation getAnimationResource(WallNether1Entity animatable) {
		return GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY) ? ANIM_ENTITY : ANIM_FLAT;
	}

	@Override
	public void setCustomAnimations(WallNether1Entity animatable, long instanceId, AnimationState<WallNether1Entity> animationState) {
		// Looked up as Head with a capital H, which must match the bone name in the geometry; no
		// match or no entity model data leaves the bone untouched.
		CoreGeoBone head = getAnimationProcessor().getBone("Head");
		if (head != null) {
			EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			if (entityData != null) {
				// Angles are converted from degrees: a head pitch of -60 becomes about -1.047
				// radians, tilting on X while net yaw turns on Y.
				head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
