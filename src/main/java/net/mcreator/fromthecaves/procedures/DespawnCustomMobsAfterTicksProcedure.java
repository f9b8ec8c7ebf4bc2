package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Despawns FROMTHECAVES mobs after a certain time (3600 ticks: 3 minutes)
 * EXCEPT it does NOT despawn:
 * - The Deidad mob
 * - The Test mob
 * - The Boat Guy mob
 * - Any "possessed_*" entities
 * - Tamed mobs (tamed wolves, etc.)
 */
@Mod.EventBusSubscriber
public class DespawnCustomMobsAfterTicksProcedure {

	/**
	 * Counts one tick per living-entity tick. The timer lives in persistent data, so it carries
	 * across saves and only advances while the entity is loaded.
	 */
	@SubscribeEvent(priority = EventPriority.NORMAL)
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		Level level = entity.m_9236_();

		// Skip on client side
		if (level.m_5776_()) {
			return;
		}

		// Look up the entity's registry id
		ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
		// Entity types without a registry id are never timed.
		if (entityId == null) {
			return;
		}

		// CRITICAL: Do NOT despawn the Deidad mob
		if (entityId.m_135815_().equalsIgnoreCase("deidad")) {
			return;
		}

		// CRITICAL: Do NOT despawn the Test mob
		if (entityId.m_135815_().equalsIgnoreCase("test")) {
			return;
		}

		// CRITICAL: Do NOT despawn the Boat Guy mob
		if (entityId.m_135815_().equalsIgnoreCase("boat_guy")) {
			return;
		}

		// CRITICAL: Do NOT despawn any possessed_* entities
		if (entityId.m_135827_().equals("from_the_caves") &&
			entityId.m_135815_().toLowerCase().startsWith("possessed_")) {
			return;
		}

		// CRITICAL: Do NOT despawn tamed mobs
		if (entity instanceof TamableAnimal tamable && tamable.m_21824_()) {
			return;
		}

		// Check if the mob is one of ours (namespace from_the_caves or watcher prefix)
		boolean isTargetMob = entityId.m_135827_().equals("from_the_caves") ||
			entityId.m_135815_().startsWith("watcher");

		if (!isTargetMob) return;

		// Get the persistent data and increment timer
		CompoundTag entityTag = entity.getPersistentData();
		int despawnTimer = entityTag.m_128451_("DespawnTimer");
		despawnTimer++;
		entityTag.m_128405_("DespawnTimer", despawnTimer);

		// Despawn after 3 minutes (3600 ticks at 20 TPS)
		if (despawnTimer >= 3600) {
			entity.m_142687_(Entity.RemovalReason.DISCARDED);
		}
	}
}
