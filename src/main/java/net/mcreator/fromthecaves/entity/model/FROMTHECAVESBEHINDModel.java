/*
 * Resolves the GeckoLib animation, geometry and texture files for FROMTHECAVESBEHINDEntity from
 * the phase1 asset family. USE_ALPHA_ASSETS, read on every call, selects phase1alpha or
 * phase1remade. The head bone then gets the entity's head pitch and yaw each time custom
 * animations are applied.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESBEHINDModel extends GeoModel<FROMTHECAVESBEHINDEntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESBEHINDEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase1alpha.animation.json"
						: "animations/phase1remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESBEHINDEntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase1alpha.geo.json"
						: "geo/phase1remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESBEHINDEntity entity) {
		// In alpha mode the texture is always phase1alpha.png, whatever the entity's getTexture()
		// returns.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase1alpha.png");
		// In remade mode the entity supplies the file name: "x" gives textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVESBEHINDEntity animatable, long instanceId, AnimationState animationState) {
		CoreGeoBone head = this.getAnimationProcessor().getBone("head");

		// A geometry without a bone named "head" leaves rotation unapplied instead of failing.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Degrees are multiplied by PI/180; a yaw of 180 becomes about 3.1416 radians.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
