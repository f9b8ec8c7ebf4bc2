/*
 * Swaps eligible mobs for possessed counterparts while the world is in phase 2, then swaps them
 * back later. Each server-side living tick goes through onEntityTick, which sends possessed types
 * to handlePossessedMobTick and sends eligible ordinary mobs through a chain of filters and a
 * probability roll. handlePossessedMobTick counts down a lifespan and may revert the mob early
 * while the nearest player is not looking at it. attemptPossession saves the mob's NBT, type,
 * position and rotation before spawning the replacement. Static concurrent maps keyed by entity
 * UUID hold that saved state, plus counters and guards, and the leave-level and server-stopping
 * handlers prune or flush them.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class Phase2PossessionProcedure {
	
	//pre-lim: i ensure fungus dont get possessed
	//1. when random roll success on selected mob
	//2. first clear the selected mob entity replace with possessed mob entities
	//3. store the mob location according to the selected mob
	//4. set a random duration between 5000 and 20000 as lifespan of the possessed mob
	//5. after the duration is over, or by random chance while the nearest player isnt watching it, replace possessed mob with the selected mob at the possessed mob's current location
	//6. while possessed, listen if it was watched or not
	
	
	//these define the probability of it happenings
	private static final double BASE_PROB = 2.5e-5;
	/**
	 * Both bounds go straight to ChunkTensionProcedure.rollDynamicProbability for each eligible
	 * tick. At the base value a mob that passes every filter succeeds about once in 40,000 rolls
	 * (1 / 2.5e-5), and the cooldown only starts after a success.
	 */
	private static final double MAX_PROB = 4e-5; //for rollDynamicProbability, this limits the max of the same
	
	//lifespan of a possessed mob
	private static final int MIN_DURATION = 5000;
	/**
	 * With the +1 in attemptPossession the random bound is 15001, so an offset of 0 to 15000 gives
	 * lifespans of 5000 to 20000 ticks. These ticks are only counted down while phase 2 is active.
	 */
	private static final int MAX_DURATION = 20000;
	
	//chance and check interval for reverting a possessed mob while a player isnt watching it
	private static final double UNWATCHED_REVERT_PROB = 0.001;
	/**
	 * The revert roll happens only when the unwatched count is a multiple of 3, so an unwatched
	 * mob gets a 0.001 chance every third tick, about once per 3000 unwatched ticks on average.
	 */
	private static final int UNWATCHED_CHECK_INTERVAL = 3;
	
	//cosine of half the field of view in a player's eyes used to decide if the creature is watched
	private static final double FOV_COS = Math.cos(Math.toRadians(65.0));
	
	//maximum distance to the nearest player where it can be possessed. in blocks
	private static final double MAX_POSSESSION_DISTANCE = 48.0;
	
	//cooldown to prevent reattempting too often
	private static final int POSSESSION_COOLDOWN_TICKS = 100;
	
	// Thread-safe collections for concurrent access
	private static final Map<UUID, PossessionData> POSSESSED_DATA = new ConcurrentHashMap<>();
	/**
	 * Holds UUIDs of mobs currently inside attemptPossession. add() returning false stops a second
	 * swap of the same mob, and the finally block always takes the UUID out again.
	 */
	private static final Set<UUID> PROCESSING = ConcurrentHashMap.newKeySet();
	/**
	 * Counts consecutive unwatched ticks per possessed UUID. A watched tick resets the count to 0,
	 * and ticks with no player in range leave it unchanged.
	 */
	private static final Map<UUID, Integer> UNWATCHED_COUNTERS = new ConcurrentHashMap<>();
	/**
	 * Marks original mobs from a successful roll until attemptPossession finishes. Every exit path
	 * of that method removes the mark, so it only guards the short window of the swap.
	 */
	private static final Set<UUID> VANILLA_MOBS_MARKED = ConcurrentHashMap.newKeySet();
	/**
	 * Stores the game time of the last successful roll per original mob. It matters mostly when
	 * the swap bails out and the mob stays in the world.
	 */
	private static final Map<UUID, Long> LAST_POSSESSION_ATTEMPT = new ConcurrentHashMap<>();
	
	/**
	 * Null means the config has not been parsed yet; clearCache resets it so the next lookup reads
	 * the config again.
	 */
	private static Map<ResourceLocation, ResourceLocation> cachedPossessionPairs = null;
	
	/**
	 * Snapshot of the original mob taken just before it is swapped out, stored in POSSESSED_DATA
	 * under the possessed mob's UUID.
	 */
	private static class PossessionData {
		final CompoundTag originalNbt;
		final EntityType<? extends Mob> originalType;
		final BlockPos originalPos;
		final float originalYaw;
		final float originalPitch;
		final int durationTicks;
		/**
		 * Starts equal to durationTicks; only this field changes afterwards, dropping by one per
		 * handled tick.
		 */
		int remainingTicks;
		
		PossessionData(CompoundTag nbt, EntityType<? extends Mob> type, BlockPos pos, float yaw, float pitch, int duration) {
			this.originalNbt = nbt;
			this.originalType = type;
			this.originalPos = pos;
			this.originalYaw = yaw;
			this.originalPitch = pitch;
			this.durationTicks = duration;
			this.remainingTicks = duration;
		}
	}
	
	/**
	 * Parses a comma-separated list of "original->possessed" registry names. For example, " a:b ->
	 * c:d , e:f->g:h" yields two entries after trimming. Entries that ResourceLocation rejects are
	 * skipped silently, and a later duplicate original overwrites an earlier one.
	 */
	private static Map<ResourceLocation, ResourceLocation> getCustomPossessionPairs() {
		if (cachedPossessionPairs == null) {
			cachedPossessionPairs = new HashMap<>();
			
			String config = ConfigScreenConfiguration.CUSTOM_POSSESSION_PAIRS.get();
			// An empty or null config still leaves an empty map cached, so the config is not read
			// again until clearCache.
			if (config == null || config.trim().isEmpty()) return cachedPossessionPairs;
			
			String[] pairs = config.split(",");
			for (String pair : pairs) {
				pair = pair.trim();
				if (pair.isEmpty() || !pair.contains("->")) continue;
				
				// String.split drops trailing empty parts, so "a->" gives one part and "a->b->c"
				// gives three; both fail the length check and are ignored.
				String[] parts = pair.split("->");
				if (parts.length == 2) {
					try {
						ResourceLocation original = new ResourceLocation(parts[0].trim());
						ResourceLocation possessed = new ResourceLocation(parts[1].trim());
						cachedPossessionPairs.put(original, possessed);
					} catch (Exception e) {
					}
				}
			}
		}
		return cachedPossessionPairs;
	}
	
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Each tracked entry is looked up in every level, and the lookup only finds the mob in the
		// level that holds it. That mob is swapped back at the saved original position, not its
		// current one.
		for (ServerLevel level : event.getServer().m_129785_()) {
			for (Map.Entry<UUID, PossessionData> entry : POSSESSED_DATA.entrySet()) {
				UUID possessedUUID = entry.getKey();
				PossessionData data = entry.getValue();
				
				Entity e = level.m_8791_(possessedUUID);
				if (e instanceof Mob possessed) {
					possessed.m_146870_();
					// If the removal did not take effect, the original is not spawned, so the two
					// never coexist.
					if (!possessed.m_213877_()) continue;
					
					Mob original = data.originalType.m_20615_(level);
					if (original != null) {
						original.m_20258_(data.originalNbt);
						// Adding 0.5 on x and z centres the mob on the block, and 0.1 lifts it
						// slightly above the block's base.
						original.m_7678_(data.originalPos.m_123341_() + 0.5, data.originalPos.m_123342_() + 0.1, data.originalPos.m_123343_() + 0.5,
								data.originalYaw, data.originalPitch);
						
						level.m_7967_(original);
					}
				}
			}
		}
		
		// Entries whose mob was not found in any level are dropped here as well; none of this
		// state survives a restart.
		POSSESSED_DATA.clear();
		PROCESSING.clear();
		UNWATCHED_COUNTERS.clear();
		VANILLA_MOBS_MARKED.clear();
		LAST_POSSESSION_ATTEMPT.clear();
	}
	
	/**
	 * Runs for any entity leaving a level, including the mobs this class swaps out itself. A
	 * possessed mob's entry is dropped only when it is removed for good, not when it unloads or
	 * changes dimension.
	 */
	@SubscribeEvent
	public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_()) return;
		UUID uuid = event.getEntity().m_20148_();
		Entity.RemovalReason reason = event.getEntity().m_146911_();
		// A null reason counts as permanent too. The guard, marker and cooldown entries go on any
		// exit, so an original mob that unloads and comes back can be rolled again at once.
		if (reason == null || reason.m_146965_()) {
			POSSESSED_DATA.remove(uuid);
			UNWATCHED_COUNTERS.remove(uuid);
		}
		PROCESSING.remove(uuid);
		VANILLA_MOBS_MARKED.remove(uuid);
		LAST_POSSESSION_ATTEMPT.remove(uuid);
	}
	
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof Mob mob)) return;
		if (mob.m_9236_().m_5776_()) return;
		if (!(mob.m_9236_() instanceof ServerLevel level)) return;
		
		// Outside phase 2 possessed mobs neither count down nor revert, and keep their entries
		// until they leave for good.
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2) return;
		
		EntityType<?> mobType = mob.m_6095_();
		UUID mobId = mob.m_20148_();
		
		//if the current mob ticking is possessed mob
		if (isPossessedMob(mobType)) {
			handlePossessedMobTick(mob, level);
			return;
		}
		
		// Anything that is neither possessed nor possessable stops here before any map lookups.
		if (!canBePossessed(mobType)) return;
		
		//dont waste cpu cycles
		if (mob.m_19880_().contains("from_the_caves:purified")) return; //skip purified mobs
		if (VANILLA_MOBS_MARKED.contains(mobId)) return; //already marked
		if (POSSESSED_DATA.containsKey(mobId)) return; //possessed
		if (PROCESSING.contains(mobId)) return; //already processing
		
		Long lastAttempt = LAST_POSSESSION_ATTEMPT.get(mobId);
		// Example: with a last success at game time 1000, the mob is skipped until time 1100, when
		// 1100 - 1000 = 100 is no longer below the cooldown.
		if (lastAttempt != null && level.m_46467_() - lastAttempt < POSSESSION_COOLDOWN_TICKS) return; //still on cooldown
		// Cheap checks on the mob itself run before the costlier player search and probability
		// roll.
		if (!isMobReadyForInteraction(mob)) return;
		if (!hasLivedLongEnough(mob)) return;
		if (isVillagerSleeping(mob)) return;
		if (isTamedAnimal(mob)) return;
		
		ServerPlayer nearestPlayer = (ServerPlayer) level.m_45930_(mob, MAX_POSSESSION_DISTANCE);
		// With no player within 48 blocks, no roll is made at all.
		if (nearestPlayer == null) return;
		
		if (!ChunkTensionProcedure.rollDynamicProbability(level, nearestPlayer, BASE_PROB, MAX_PROB, "Phase2Possession")) {
			return;
		}
		
		// The cooldown and marker are set before the swap, so a swap that bails out still waits
		// 100 ticks before the next roll.
		LAST_POSSESSION_ATTEMPT.put(mobId, level.m_46467_());
		VANILLA_MOBS_MARKED.add(mobId);
		
		attemptPossession(mob, level);
	}
	
	/**
	 * Runs on every tick of a possessed-type mob. A mob without an entry in POSSESSED_DATA is left
	 * alone, for example one present after a restart.
	 */
	private static void handlePossessedMobTick(Mob possessed, ServerLevel level) {
		UUID possessedUUID = possessed.m_20148_();
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		if (data == null) return;
		
		// With no player in range the unwatched count is left as is, and only the lifespan runs
		// down.
		ServerPlayer nearestPlayer = (ServerPlayer) level.m_45930_(possessed, MAX_POSSESSION_DISTANCE);
		
		if (nearestPlayer != null) {
			boolean isWatched = isPlayerLookingAt(nearestPlayer, possessed);
			
			if (!isWatched) {
				// Example: three unwatched ticks in a row give counts 1, 2 and 3, and only count 3
				// (then 6, 9 and so on) reaches the revert roll.
				int unwatchedCount = UNWATCHED_COUNTERS.getOrDefault(possessedUUID, 0) + 1;
				UNWATCHED_COUNTERS.put(possessedUUID, unwatchedCount);
				
				//check every N ticks to avoid spam
				if (unwatchedCount % UNWATCHED_CHECK_INTERVAL == 0) {
					if (Math.random() < UNWATCHED_REVERT_PROB) {
						revertPossessedMob(level, possessedUUID, possessed, data);
						cleanupPossessionData(possessedUUID);
						// Returning here skips the lifespan decrement, because the entry is
						// already gone.
						return;
					}
				}
			} else {
				UNWATCHED_COUNTERS.put(possessedUUID, 0);
			}
		}
		
		data.remainingTicks--;
		if (data.remainingTicks <= 0) {
			revertPossessedMob(level, possessedUUID, possessed, data);
			// The entry is cleaned up even when revertPossessedMob returned early for a dead or
			// removed mob, so it is never left behind.
			cleanupPossessionData(possessedUUID);
		}
	}
	
	/**
	 * Order matters here. The snapshot is taken before the original is removed, and the
	 * replacement is spawned only after the removal is confirmed, so the original and its
	 * replacement are never in the level at once.
	 */
	private static void attemptPossession(Mob target, ServerLevel level) {
		UUID targetId = target.m_20148_();
		
		if (!PROCESSING.add(targetId)) {
			VANILLA_MOBS_MARKED.remove(targetId);
			return;
		}
		
		// Tells the catch block whether something has already taken the original's place, so it
		// does not spawn a second copy.
		boolean mobAdded = false;
		try {
			CompoundTag savedNbt = new CompoundTag();
			target.m_20240_(savedNbt);
			
			EntityType<? extends Mob> originalType = (EntityType<? extends Mob>) target.m_6095_();
			BlockPos originalPos = target.m_20183_();
			float originalYaw = target.m_146908_();
			float originalPitch = target.m_146909_();
			
			// Null means neither a custom pair nor the built-in table covers this type, and the
			// mob stays untouched.
			EntityType<? extends Mob> possessedType = getPossessedType(originalType);
			if (possessedType == null) {
				VANILLA_MOBS_MARKED.remove(targetId);
				return;
			}
			
			target.m_146870_();
			if (!target.m_213877_()) {
				VANILLA_MOBS_MARKED.remove(targetId);
				return;
			}
			
			Mob possessed = possessedType.m_20615_(level);
			// If the possessed type yields no instance, the original is rebuilt from its snapshot
			// at the saved block, so the mob is not lost.
			if (possessed == null) {
				Mob replacement = originalType.m_20615_(level);
				if (replacement != null) {
					replacement.m_20258_(savedNbt);
					replacement.m_7678_(originalPos.m_123341_() + 0.5, originalPos.m_123342_() + 0.1, originalPos.m_123343_() + 0.5,
							originalYaw, originalPitch);
					level.m_7967_(replacement);
					mobAdded = true;
				}
				VANILLA_MOBS_MARKED.remove(targetId);
				return;
			}
			possessed.m_20258_(savedNbt);
			possessed.m_7678_(originalPos.m_123341_() + 0.5, originalPos.m_123342_() + 0.1, originalPos.m_123343_() + 0.5,
					originalYaw, originalPitch);
			level.m_7967_(possessed);
			mobAdded = true;
			EventLogProcedure.logEvent(level, "Possessed Mob spawned");
			
			UUID possessedUUID = possessed.m_20148_();
			// Example: a random offset of 7000 gives 5000 + 7000 = 12000 ticks of possession.
			int duration = MIN_DURATION + level.f_46441_.m_188503_(MAX_DURATION - MIN_DURATION + 1);
			
			// Keyed by the new mob's UUID so handlePossessedMobTick and the public getters can
			// find it.
			POSSESSED_DATA.put(possessedUUID, new PossessionData(savedNbt, originalType, originalPos,
					originalYaw, originalPitch, duration));
			UNWATCHED_COUNTERS.put(possessedUUID, 0);
			
			VANILLA_MOBS_MARKED.remove(targetId);
		} catch (Exception e) {
			// Restores only when the original is already removed and nothing has replaced it yet.
			if (target.m_213877_() && !mobAdded) {
				restoreOriginal(target, level);
			}
			VANILLA_MOBS_MARKED.remove(targetId);
		} finally {
			PROCESSING.remove(targetId);
		}
	}
	
	/**
	 * Takes the dot product of the player's look vector and the direction from the eyes to the
	 * mob's mid-height, then compares it with cos 65°. A mob dead ahead scores 1 and counts as
	 * watched; one 90° to the side scores 0 and does not. Blocks between the player and the mob
	 * are not considered.
	 */
	private static boolean isPlayerLookingAt(ServerPlayer player, Mob mob) {
		Vec3 eyePos = player.m_20299_(1.0F);
		Vec3 mobPos = mob.m_20182_().m_82520_(0, mob.m_20206_() / 2.0, 0);
		
		Vec3 toMob = mobPos.m_82546_(eyePos).m_82541_();
		Vec3 lookDir = player.m_20154_();
		
		double dot = lookDir.m_82526_(toMob);
		return dot >= FOV_COS;
	}
	
	/**
	 * Unlike onServerStopping, this puts the original at the possessed mob's current block and
	 * rotation, with the rest restored from the saved NBT. A mob that is already removed or fails
	 * the m_21224_ check yields no original.
	 */
	private static void revertPossessedMob(ServerLevel level, UUID possessedUUID, Mob possessed, PossessionData data) {
		if (possessed.m_213877_() || possessed.m_21224_()) return;
		
		BlockPos currentPos = possessed.m_20183_();
		float currentYaw = possessed.m_146908_();
		float currentPitch = possessed.m_146909_();
		
		possessed.m_146870_();
		// Nothing is spawned unless the removal actually took effect.
		if (!possessed.m_213877_()) return;
		
		Mob original = data.originalType.m_20615_(level);
		if (original != null) {
			original.m_20258_(data.originalNbt);
			original.m_7678_(currentPos.m_123341_() + 0.5, currentPos.m_123342_() + 0.1, currentPos.m_123343_() + 0.5,
					currentYaw, currentPitch);
			level.m_7967_(original);
		}
	}
	
	/**
	 * Builds a fresh entity of the same type from the removed target's own data. No position is
	 * set here, so the copy takes its position from that data.
	 */
	private static void restoreOriginal(Mob target, ServerLevel level) {
		Entity original = target.m_6095_().m_20615_(level);
		if (original != null) {
			original.m_20258_(target.m_20240_(new CompoundTag()));
			level.m_7967_(original);
		}
	}
	
	private static void cleanupPossessionData(UUID possessedUUID) {
		POSSESSED_DATA.remove(possessedUUID);
		UNWATCHED_COUNTERS.remove(possessedUUID);
		// The possessed UUID is removed from PROCESSING as well, which only matters if the same
		// UUID was ever added there.
		PROCESSING.remove(possessedUUID);
	}
	
	/**
	 * Custom pairs take priority over the built-in table. A custom target that is not registered
	 * falls through to the built-in mapping, and two original types share POSSESSED_SP.
	 */
	private static EntityType<? extends Mob> getPossessedType(EntityType<? extends Mob> originalType) {
		Map<ResourceLocation, ResourceLocation> customPairs = getCustomPossessionPairs();
		ResourceLocation origKey = ForgeRegistries.ENTITY_TYPES.getKey(originalType);
		
		if (customPairs.containsKey(origKey)) {
			ResourceLocation possessedKey = customPairs.get(origKey);
			EntityType<?> possessedEntityType = ForgeRegistries.ENTITY_TYPES.containsKey(possessedKey)
					? ForgeRegistries.ENTITY_TYPES.getValue(possessedKey) : null;
			
			if (possessedEntityType != null) {
				@SuppressWarnings("unchecked")
				EntityType<? extends Mob> castedType = (EntityType<? extends Mob>) possessedEntityType;
				return castedType;
			}
		}
		
		if (originalType == EntityType.f_20492_) return FromTheCavesModEntities.POSSESSED_V.get();
		if (originalType == EntityType.f_20557_) return FromTheCavesModEntities.POSSESSED_C.get();
		if (originalType == EntityType.f_20520_) return FromTheCavesModEntities.POSSESSED_S.get();
		if (originalType == EntityType.f_20510_) return FromTheCavesModEntities.POSSESSED_P.get();
		if (originalType == EntityType.f_20499_) return FromTheCavesModEntities.POSSESSED_W.get();
		if (originalType == EntityType.f_20460_) return FromTheCavesModEntities.POSSESSED_IG.get();
		if (originalType == EntityType.f_20501_) return FromTheCavesModEntities.POSSESSED_Z.get();
		if (originalType == EntityType.f_20479_ || originalType == EntityType.f_20554_) return FromTheCavesModEntities.POSSESSED_SP.get();
		if (originalType == EntityType.f_20524_) return FromTheCavesModEntities.POSSESSED_SK.get();
		if (originalType == EntityType.f_20566_) return FromTheCavesModEntities.POSSESSED_END.get();
		if (originalType == EntityType.f_20558_) return FromTheCavesModEntities.POSSESSED_CRP.get();
		if (originalType == EntityType.f_20513_) return FromTheCavesModEntities.POSSESSED_PILL.get();
		if (originalType == EntityType.f_20568_) return FromTheCavesModEntities.POSSESSED_EV.get();
		if (originalType == EntityType.f_20493_) return FromTheCavesModEntities.POSSESSED_VIND.get();
		if (originalType == EntityType.f_20518_) return FromTheCavesModEntities.POSSESSED_RAVAGER.get();
		if (originalType == EntityType.f_20480_) return FromTheCavesModEntities.POSSESSED_SQ.get();
		if (originalType == EntityType.f_20519_) return FromTheCavesModEntities.POSSESSED_SAL.get();
		if (originalType == EntityType.f_20553_) return FromTheCavesModEntities.POSSESSED_CAT.get();
		if (originalType == EntityType.f_20491_) return FromTheCavesModEntities.POSSESSED_VEX.get();
		if (originalType == EntityType.f_147035_) return FromTheCavesModEntities.POSSESSED_G.get();
		if (originalType == EntityType.f_20511_) return FromTheCavesModEntities.POSSESSED_PIGLIN.get();
		if (originalType == EntityType.f_20482_) return FromTheCavesModEntities.POSSESSED_STRIDER.get();
		if (originalType == EntityType.f_20456_) return FromTheCavesModEntities.POSSESSED_HOGLIN.get();
		return null;
	}
	
	//saved data access methods
	public static CompoundTag getSavedNBT(UUID possessedUUID) {
		// These read-only accessors return null, or 0 for yaw and pitch, when the UUID has no
		// entry, so use hasSavedData to tell a missing entry from a real zero rotation.
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		return data != null ? data.originalNbt : null;
	}
	
	public static EntityType<? extends Mob> getSavedOriginalType(UUID possessedUUID) {
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		return data != null ? data.originalType : null;
	}
	
	public static BlockPos getSavedPosition(UUID possessedUUID) {
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		return data != null ? data.originalPos : null;
	}
	
	public static float getSavedYaw(UUID possessedUUID) {
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		return data != null ? data.originalYaw : 0.0f;
	}
	
	public static float getSavedPitch(UUID possessedUUID) {
		PossessionData data = POSSESSED_DATA.get(possessedUUID);
		return data != null ? data.originalPitch : 0.0f;
	}
	
	public static boolean hasSavedData(UUID possessedUUID) {
		return POSSESSED_DATA.containsKey(possessedUUID);
	}
	
	/**
	 * Forgets a possessed mob without spawning its original; the counter and guard are cleared
	 * only if an entry existed.
	 */
	public static boolean removeSavedMobData(UUID possessedUUID) {
		boolean hadData = POSSESSED_DATA.remove(possessedUUID) != null;
		if (hadData) {
			cleanupPossessionData(possessedUUID);
		}
		return hadData;
	}
	
	/**
	 * Rejects any type whose registry path is "fungus", ignoring case and namespace, even when a
	 * custom pair lists it. After that it accepts custom originals and the same built-in types
	 * that getPossessedType maps.
	 */
	private static boolean canBePossessed(EntityType<?> type) {
		Map<ResourceLocation, ResourceLocation> customPairs = getCustomPossessionPairs();
		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
		if (key != null && key.m_135815_().equalsIgnoreCase("fungus")) return false;
		
		if (customPairs.containsKey(key)) return true;
		
		return type == EntityType.f_20492_ ||
				type == EntityType.f_20557_ ||
				type == EntityType.f_20520_ ||
				type == EntityType.f_20499_ ||
				type == EntityType.f_20553_ ||
				type == EntityType.f_20460_ ||
				type == EntityType.f_20510_ ||
				type == EntityType.f_20501_ ||
				type == EntityType.f_20479_ ||
				type == EntityType.f_20554_ ||
				type == EntityType.f_20524_ ||
				type == EntityType.f_20566_ ||
				type == EntityType.f_20558_ ||
				type == EntityType.f_20513_ ||
				type == EntityType.f_20568_ ||
				type == EntityType.f_20493_ ||
				type == EntityType.f_20518_ ||
				type == EntityType.f_20480_ ||
				type == EntityType.f_20519_ ||
				type == EntityType.f_20491_ ||
				type == EntityType.f_147035_ ||
				type == EntityType.f_20511_ ||
				type == EntityType.f_20456_ ||
				type == EntityType.f_20482_;
	}
	
	/**
	 * Decides which types go to handlePossessedMobTick. POSSESSED_SURVIVOR is included although
	 * getPossessedType never returns it, so such a mob is only handled when an entry for it
	 * exists.
	 */
	private static boolean isPossessedMob(EntityType<?> type) {
		return type == FromTheCavesModEntities.POSSESSED_V.get() ||
				type == FromTheCavesModEntities.POSSESSED_C.get() ||
				type == FromTheCavesModEntities.POSSESSED_P.get() ||
				type == FromTheCavesModEntities.POSSESSED_S.get() ||
				type == FromTheCavesModEntities.POSSESSED_SURVIVOR.get() ||
				type == FromTheCavesModEntities.POSSESSED_W.get() ||
				type == FromTheCavesModEntities.POSSESSED_IG.get() ||
				type == FromTheCavesModEntities.POSSESSED_CAT.get() ||
				type == FromTheCavesModEntities.POSSESSED_Z.get() ||
				type == FromTheCavesModEntities.POSSESSED_SK.get() ||
				type == FromTheCavesModEntities.POSSESSED_SP.get() ||
				type == FromTheCavesModEntities.POSSESSED_CRP.get() ||
				type == FromTheCavesModEntities.POSSESSED_END.get() ||
				type == FromTheCavesModEntities.POSSESSED_RAVAGER.get() ||
				type == FromTheCavesModEntities.POSSESSED_SQ.get() ||
				type == FromTheCavesModEntities.POSSESSED_SAL.get() ||
				type == FromTheCavesModEntities.POSSESSED_VEX.get() ||
				type == FromTheCavesModEntities.POSSESSED_G.get() ||
				type == FromTheCavesModEntities.POSSESSED_PILL.get() ||
				type == FromTheCavesModEntities.POSSESSED_EV.get() ||
				type == FromTheCavesModEntities.POSSESSED_VIND.get() ||
				type == FromTheCavesModEntities.POSSESSED_PIGLIN.get() ||
				type == FromTheCavesModEntities.POSSESSED_HOGLIN.get() ||
				type == FromTheCavesModEntities.POSSESSED_STRIDER.get();
	}
	
	/**
	 * Requires the mob to be alive, not removed, added to the world, at least 400 ticks old, and
	 * to have a navigation object.
	 */
	private static boolean isMobReadyForInteraction(Mob mob) {
		if (mob == null) return false;
		if (!mob.m_6084_()) return false; //not dead
		if (mob.m_213877_()) return false; //not removed
		if (!mob.isAddedToWorld()) return false; //not added to world
		if (mob.f_19797_ < 400) return false; //not just spawned (20 seconds)
		if (mob.m_21573_() == null) return false; //has nav
		return true;
	}
	
	/**
	 * Only Villager instances can be reported as sleeping; every other mob returns false.
	 */
	private static boolean isVillagerSleeping(Mob mob) {
		if (mob instanceof Villager villager) {
			return villager.m_5803_();
		}
		return false;
	}
	
	private static boolean hasLivedLongEnough(Mob mob) {
		return mob.f_19797_ >= 400;
	}
	
	/**
	 * Tamed TamableAnimal instances and horses passing m_30614_ are excluded; untamed ones stay
	 * eligible.
	 */
	private static boolean isTamedAnimal(Mob mob) {
		if (mob instanceof TamableAnimal tamable) {
			return tamable.m_21824_();
		}
		if (mob instanceof AbstractHorse horse) {
			return horse.m_30614_();
		}
		return false;
	}
	
	//force for cache clearing if config changes
	public static void clearCache() {
		// The next lookup reads the config again; mobs that are already possessed keep their
		// stored original types.
		cachedPossessionPairs = null;
	}
}
