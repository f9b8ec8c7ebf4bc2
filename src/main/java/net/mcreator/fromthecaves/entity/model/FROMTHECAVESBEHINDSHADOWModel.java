/*
 * GeckoLib model for the shadow entity, supplying its geometry, animation and texture and turning
 * its head toward where the entity looks. For geometry and animation, the entity-folder file is
 * used when GeckoLib's baked cache holds it, and the top-level file is used otherwise. The texture
 * path is built from the name the entity reports. On each animation pass, the head bone gets the
 * entity's head pitch and yaw.
 */
package net.mcreator.fromthecaves.entity.model;

import net.mcreator.fromthecaves.entity.FROMTHECAVESBEHINDSHADOWEntity;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class FROMTHECAVESBEHINDSHADOWModel extends GeoModel<FROMTHECAVESBEHINDSHADOWEntity> {
    private static final ResourceLocation MODEL_ENTITY = new ResourceLocation("from_the_caves:geo/entity/shadow.geo.json");
    private static final ResourceLocation ANIM_ENTITY = new ResourceLocation("from_the_caves:animations/entity/shadow.animation.json");
    private static final ResourceLocation MODEL_FLAT = new ResourceLocation("from_the_caves:geo/shadow.geo.json");
    private static final ResourceLocation ANIM_FLAT = new ResourceLocation("from_the_caves:animations/shadow.animation.json");

    @Override
    public ResourceLocation getModelResource(FROMTHECAVESBEHINDSHADOWEntity animatable) {
        // The cache is checked on every call, and `MODEL_FLAT` is returned without checking
        // whether it is loaded.
        if (GeckoLibCache.getBakedModels().containsKey(MODEL_ENTITY)) {
            return MODEL_ENTITY;
        }
        return MODEL_FLAT;
    }

    @Override
    public ResourceLocation getTextureResource(FROMTHECAVESBEHINDSHADOWEntity animatable) {
        // For example, if `getTexture()` returns "dark", the result is
        // from_the_caves:textures/entities/dark.png.
        return new ResourceLocation("from_the_caves:textures/entities/" + animatable.getTexture() + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(FROMTHECAVESBEHINDSHADOWEntity animatable) {
        // Same fallback rule as the geometry, so the animation file is chosen independently of it.
        if (GeckoLibCache.getBakedAnimations().containsKey(ANIM_ENTITY)) {
            return ANIM_ENTITY;
        }
        return ANIM_FLAT;
    }

    @Override
    public void setCustomAnimations(FROMTHECAVESBEHINDSHADOWEntity animatable, long instanceId, AnimationState<FROMTHECAVESBEHINDSHADOWEntity> animationState) {
        CoreGeoBone head = this.getAnimationProcessor().getBone("head");

        // Geometry without a bone named "head" skips the head rotation entirely.
        if (head != null) {
            EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
            if (entityData != null) {
                // 0.017453292 is π/180, converting degrees to radians; a 90° pitch becomes about
                // 1.5708.
                head.setRotX(entityData.headPitch() * 0.017453292F);
                head.setRotY(entityData.netHeadYaw() * 0.017453292F);
            }
        }
    }
}
