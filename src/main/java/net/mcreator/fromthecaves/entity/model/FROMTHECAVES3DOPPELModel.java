/*
 * Gives GeckoLib the resources for FROMTHECAVES3DOPPELEntity, using the phase1 asset family:
 * phase1alpha files when USE_ALPHA_ASSETS is true, phase1remade files otherwise. The setting is
 * read on each call. After each animation pass, setCustomAnimations points the head bone along the
 * entity's look direction.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVES3DOPPELEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVES3DOPPELModel extends GeoModel<FROMTHECAVES3DOPPELEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVES3DOPPELEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json"
						: "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVES3DOPPELEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json"
						: "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVES3DOPPELEntity entity) {
		// The alpha texture is one fixed file, so any per-entity texture choice applies only to
		// the remade assets.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		// For example, a getTexture() result of "x" resolves to
		// from_the_caves:textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVES3DOPPELEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		// getBone returns null when the geometry has no bone by that name, and the guard keeps the
		// head untouched in that case.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// The degree values are converted to radians, so a pitch of 45 becomes about 0.785.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
