/*
 * Supplies FROMTHECAVESDOOREntity with phase2 GeckoLib resources, either phase2alpha or
 * phase2remade depending on USE_ALPHA_ASSETS, which each method reads on every call. It also
 * rotates the head bone toward the entity's look direction, looking that bone up under the name
 * "Head" with a capital H.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.entity.FROMTHECAVESDOOREntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESDOORModel extends GeoModel<FROMTHECAVESDOOREntity> {
	@Override
	public ResourceLocation getAnimationResource(FROMTHECAVESDOOREntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "animations/phase2alpha.animation.json"
						: "animations/phase2remade.animation.json");
	}

	@Override
	public ResourceLocation getModelResource(FROMTHECAVESDOOREntity entity) {
		return new ResourceLocation("from_the_caves",
				ConfigScreenConfiguration.USE_ALPHA_ASSETS.get() ? "geo/phase2alpha.geo.json"
						: "geo/phase2remade.geo.json");
	}

	@Override
	public ResourceLocation getTextureResource(FROMTHECAVESDOOREntity entity) {
		// In alpha mode one fixed texture is used, and the entity's getTexture() value is not
		// read.
		if (ConfigScreenConfiguration.USE_ALPHA_ASSETS.get())
			return new ResourceLocation("from_the_caves", "textures/entities/phase2alpha.png");
		// Example: a getTexture() result of "x" resolves to textures/entities/x.png.
		return new ResourceLocation("from_the_caves", "textures/entities/" + entity.getTexture() + ".png");
	}

	@Override
	public void setCustomAnimations(FROMTHECAVESDOOREntity animatable, long instanceId, AnimationState animationState) {
		// The name passed here must match the bone as it is named in the loaded geometry, or the
		// lookup returns null.
		CoreGeoBone head = this.getAnimationProcessor().getBone("Head");

		// When no such bone exists, the rotation step is skipped.
		if (head != null) {
			EntityModelData entityData = (EntityModelData)animationState.getData(DataTickets.ENTITY_MODEL_DATA);
			// Pitch in degrees times PI/180 gives radians, so 60 degrees becomes about 1.0472.
			head.setRotX(entityData.headPitch() * ((float)Math.PI / 180F));
			head.setRotY(entityData.netHeadYaw() * ((float)Math.PI / 180F));
		}
	}
}
