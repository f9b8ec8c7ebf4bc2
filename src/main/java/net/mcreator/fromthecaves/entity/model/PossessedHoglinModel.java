/*
 * Gives GeckoLib the geometry, animation and texture locations for PossessedHoglinEntity and
 * rotates its head bone to match the entity's look angles. For geometry and animation, the
 * location under the entity subfolder wins if GeckoLib has already baked it; otherwise the same
 * file name without that subfolder is returned.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.PossessedHoglinEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class PossessedHoglinModel extends GeoModel<PossessedHoglinEntity> {
	private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/possessedhoglin.geo.json");
	private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/possessedhoglin.animation.json");
	private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/possessedhoglin.geo.json");
	private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/possessedhoglin.animation.json");

	@Override
	public ResourceLocation getModelResource(PossessedHoglinEntity animatable) {
		// When the ENTITY key is absent from the baked models, MODEL_FLAT is returned as is.
		return GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY) ? MODEL_ENTITY : MODEL_FLAT;
	}

	@Override
	public ResourceLocation getTextureResource(PossessedHoglinEntity animatable) {
		// A texture name of abc from the entity yields from_the_caves:textures/entities/abc.png;
		// the path is concatenated anew per call.
		return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
	}

	@Override
	public ResourceLocation getAnimationResource(PossessedHoglinEntity animatable) {
		return GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY) ? ANIM_ENTITY : ANIM_FLAT;
	}

	@Override
	public void setCustomAnimations(PossessedHoglinEntity animatable, long instanceId, AnimationState<PossessedHoglinEntity> animationState) {
		CoreGeoBone head = getAnimationProcessor().getBone("head");
		if (head != null) {
			EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			if (entityData != null) {
				// Look angles are in degrees while bone rotations take radians: a head pitch of 45
				// becomes about 0.785.
				head.setRotX(entityData.headPitch() * Mth.DEG_TO_RAD);
				head.setRotY(entityData.netHeadYaw() * Mth.DEG_TO_RAD);
			}
		}
	}
}
