/*
 * Maps FROMTHECAVESBEHINDTWOEntity to its GeckoLib resources from the phase2 asset family,
 * choosing phase2alpha or phase2remade through USE_ALPHA_ASSETS, which is read again on every
 * call. setCustomAnimations then rotates the head bone to match where the entity is looking.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDTWOEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESBEHINDTWOModel extends GeoModel<FROMTHECAVESBEHINDTWOEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBEHINDTWOEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json"
						: "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBEHINDTWOEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json"
						: "geo/phase2remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBEHINDTWOEntity entity) {
		// The alpha texture is one fixed file, so the entity's getTexture() value matters only for
		// the remade assets.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		// A getTexture() result of "x" gives from_the_caves:textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVESBEHINDTWOEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		// The lookup returns null when the loaded geometry lacks a bone named "head", and the head
		// is then left as the animation set it.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Head angles come in degrees and bones take radians, so 30 degrees becomes about
			// 0.5236.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
