/*
 * On the END phase of each server tick, this turns the head bone of living GeckoLib entities from
 * the from_the_caves namespace toward a player. onServerTick takes the player from level.m_45930_
 * with a range of 64 and passes that player and the entity to applyHeadTracking. applyHeadTracking
 * finds a head bone, first by the name cached for the entity type and otherwise by trying the
 * candidate names in order. It then sets the bone's Y and X rotations from the yaw and pitch
 * toward the target's eye height. clearCache empties the shared static cache so that every type
 * rescans.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

@Mod.EventBusSubscriber
public class LookatPlayerProcedure {

	/**
	 * Candidate bone names, tried in this order; the first name that getHeadBone resolves is
	 * cached for the entity type.
	 */
	private static final String[] HEAD_BONE_NAMES = {
			"Head", "head", "HEAD", "head_main", "HeadMain",
			"head_base", "HeadBase", "head_model", "HeadModel",
			"head_bone", "HeadBone", "skull", "Skull", "SKULL"
	};

	/**
	 * Maps an entity type's registry key string to the bone name that last resolved for it.
	 */
	private static final Map<String, String> ENTITY_HEAD_BONE_CACHE = new HashMap<>();

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;

		for (ServerLevel level : event.getServer().m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				if (entity == null || entity.m_213877_()) continue;

				ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
				// Only entity types whose registry namespace is from_the_caves are handled.
				if (entityId == null || !entityId.m_135827_().equals("from_the_caves")) continue;

				if (entity instanceof LivingEntity living && entity instanceof GeoEntity) {
					Player nearestPlayer = level.m_45930_(living, 64.0);
					if (nearestPlayer == null) continue;

					applyHeadTracking(living, nearestPlayer);
				}
			}
		}
	}

	private static void applyHeadTracking(LivingEntity entity, Player target) {
		if (!(entity instanceof GeoAnimatable)) return;

		GeoAnimatable geoEntity = (GeoAnimatable) entity;
		String entityTypeKey = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

		String cachedBoneName = ENTITY_HEAD_BONE_CACHE.get(entityTypeKey);
		GeoBone headBone = null;

		if (cachedBoneName != null) {
			try {
				headBone = getHeadBone(geoEntity, cachedBoneName);
			} catch (Exception ignored) {
				ENTITY_HEAD_BONE_CACHE.remove(entityTypeKey);
			}
		}

		// A cached name that no longer resolves leaves headBone null, so the full list is scanned
		// again and the cache entry is overwritten.
		if (headBone == null) {
			for (String boneName : HEAD_BONE_NAMES) {
				try {
					headBone = getHeadBone(geoEntity, boneName);
					if (headBone != null) {
						ENTITY_HEAD_BONE_CACHE.put(entityTypeKey, boneName);
						break;
					}
				} catch (Exception ignored) {
					// try next bone name
				}
			}
		}

		if (headBone == null) return;

		double dx = target.m_20185_() - entity.m_20185_();
		double dy = (target.m_20186_() + target.m_20192_()) - (entity.m_20186_() + entity.m_20192_());
		double dz = target.m_20189_() - entity.m_20189_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);

		// atan2 measures from the x axis before the 90 is subtracted; for example, dx=1 and dz=0
		// give 0 - 90 = -90.
		float targetYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
		// Negated, so a target above gives a negative pitch: dy=1 over horizontalDist=1 is 45
		// degrees, which becomes -45.
		float targetPitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);

		float currentYaw = entity.m_146908_();
		float yawDiff = Mth.m_14177_(targetYaw - currentYaw);

		// The head turns at most 75 degrees either side of the body yaw and 45 up or down, so a
		// yawDiff of 120 becomes 75.
		float headYaw = Mth.m_14036_(yawDiff, -75.0F, 75.0F);
		float headPitch = Mth.m_14036_(targetPitch, -45.0F, 45.0F);

		// 0.017453292 is pi/180, which converts degrees to radians.
		headBone.setRotY(headYaw * 0.017453292F);
		headBone.setRotX(headPitch * 0.017453292F);
	}

	private static GeoBone getHeadBone(GeoAnimatable entity, String boneName) {
		try {
			if (!(entity instanceof GeoEntity)) return null;

			GeoEntity geoEntity = (GeoEntity) entity;
			Object animatableManager = geoEntity.getAnimatableInstanceCache();
			if (animatableManager == null) return null;

			// getBone is looked up on the runtime class of the cache object, and any exception
			// yields null.
			Method method = animatableManager.getClass().getMethod("getBone", String.class);
			Object bone = method.invoke(animatableManager, boneName);
			if (!(bone instanceof GeoBone)) return null;

			return (GeoBone) bone;
		} catch (Exception e) {
			return null;
		}
	}

	public static void clearCache() {
		ENTITY_HEAD_BONE_CACHE.clear();
	}
}
