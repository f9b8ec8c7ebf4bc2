package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Procedure দিয়ে Right-click handle করে
 * 
 * Phase 2 only:
 *   - Any possessed mob can be converted to its original vanilla mob
 *   - Wooden Cross in main hand: 15% chance
 *   - Iron Cross in either hand (with a cross in main hand): 50% chance
 *   - Original NBT data is restored
 *   - Exorcism counter increments ONCE per exorcism
 * 
 * Mappings: configurable via EXORCIZABLE_POSSESSED_MOBS config entry
 * 
 * Chunk Load Protection:
 *   - Tracks recently loaded chunks to prevent exorcism of loading possessed mobs
 *   - 5-second grace period after chunk loads before allowing exorcism
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedMobExorcismProcedure {
	
	private static final double EXORCISM_CHANCE = 0.15; // 15% base chance
	private static final double IRON_CROSS_CHANCE = 0.50; // 50% chance with Iron Cross
	private static final int CROSS_DAMAGE = 5; // Durability cost per exorcism
	/**
	 * 100 ticks is 5 seconds at the standard 20 ticks per second. onEntityInteract compares tick
	 * differences against this value.
	 */
	private static final int CHUNK_LOAD_GRACE_TICKS = 100; // 5 seconds - ignore mobs in recently loaded chunks
	
	/** Synchronization set to prevent race conditions during exorcism */
	private static final Set<UUID> EXORCISM_IN_PROGRESS = ConcurrentHashMap.newKeySet();
	
	/** 
	 * Track recently loaded chunks (chunkKey -> tick when loaded)
	 * Mobs in these chunks will NOT be exorcized
	 */
	private static final Map<Long, Long> recentlyLoadedChunks = new ConcurrentHashMap<>();
	
	/** Runtime cache for parsed exorcism mappings (from Forge config) */
	private static Map<ResourceLocation, ResourceLocation> cachedExorcismMappings = null;
	
	/**
	 * Parse exorcism mappings from config (with caching). 
	 * Format: "key->value" separated by commas
	 * Example: "from_the_caves:possessed_v->minecraft:villager"
	 */
	private static Map<ResourceLocation, ResourceLocation> getExorcismMappings() {
		// The map is built once and reused until clearCache() runs, so config edits have no effect
		// before then. A blank or null config gives an empty map.
		if (cachedExorcismMappings == null) {
			cachedExorcismMappings = new HashMap<>();
			String config = ConfigScreenConfiguration.EXORCIZABLE_POSSESSED_MOBS.get();
			if (config != null && !config.trim().isEmpty()) {
				String[] pairs = config.split(",");
				for (String pair : pairs) {
					pair = pair.trim();
					// Entries that don't split into exactly two parts are skipped. "a->b->c" gives
					// three parts, and "a->" gives one because split drops trailing empties. If
					// the same key appears twice, the later entry wins.
					if (!pair.isEmpty() && pair.contains("->")) {
						String[] parts = pair.split("->");
						if (parts.length == 2) {
							try {
								ResourceLocation possessed = new ResourceLocation(parts[0].trim());
								ResourceLocation original = new ResourceLocation(parts[1].trim());
								cachedExorcismMappings.put(possessed, original);
							} catch (Exception e) { /* ignore invalid entries */ }
						}
					}
				}
			}
		}
		// This returns the cache object itself, so callers must not modify it.
		return cachedExorcismMappings;
	}
	
	/**
	 * চুক্স লোড হলে সেটা ট্র্যাক করে
	 * চুক্স লোডের পর কিছু সময় পর্যন্ত মিবস এক্সর্চাইজ করা হয় না
	 */
	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load event) {
		if (event.getLevel().m_5776_())
			return;
		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		
		// Builds the same key as the lookup in onEntityInteract, so the two must stay in sync.
		// Reloading a chunk overwrites its tick and restarts the grace period.
		long chunkKey = net.minecraft.world.level.ChunkPos.m_45589_(event.getChunk().m_7697_().f_45578_, event.getChunk().m_7697_().f_45579_);
		long currentTick = level.m_46467_();
		recentlyLoadedChunks.put(chunkKey, currentTick);
	}
	
	/**
	 * Cross ব্যবহার করে exorcism:
	 * - Wooden Cross হাতে নিয়ে possessed mob right-click করলে 15% chance exorcism
	 * - Iron Cross হাতে নিয়ে 50% chance exorcism
	 * 
	 * Chunk load protection:
	 * - রিসেন্টলি লোড করা চুক্সের মধ্যে থাকা mobs exorcize করা হয় না
	 */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract ev) {
		// The event fires once per hand. Accepting only the main hand keeps a single click from
		// rolling twice.
		if (ev.getHand() != InteractionHand.MAIN_HAND)
			return;
		if (ev.getLevel().m_5776_())
			return;
		
		Entity entity = ev.getEntity();
		if (!(entity instanceof LivingEntity player))
			return;
		
		Entity target = ev.getTarget();
		if (!(target instanceof Mob mob))
			return;
		
		if (!isPossessedMob(mob.m_6095_()))
			return;
		
		UUID mobId = mob.m_20148_();
		
		// Get held item - check both crosses
		ItemStack mainStack = player.m_21205_();
		// Only the main hand gates the attempt. An off-hand Iron Cross raises the chance only when
		// the main hand already holds a cross.
		if (mainStack.m_41720_() != FromTheCavesModItems.WOODEN_CROSS.get() 
			&& mainStack.m_41720_() != FromTheCavesModItems.IRON_CROSS.get()) {
			return;
		}
		
		// Phase check - Phase 2 only
		Level level = ev.getLevel();
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2) return;
		
		// Chunk load protection: রিসেন্টলি লোড করা চুক্সের মধ্যে থাকা mobs exorcize করা হয় না
		if (level instanceof ServerLevel serverLevel) {
			long currentTick = serverLevel.m_46467_();
			// Old entries cleanup
			recentlyLoadedChunks.entrySet().removeIf(entry -> 
				currentTick - entry.getValue() > CHUNK_LOAD_GRACE_TICKS
			);
			
			// চেক করুন mob এর current chunk recently loaded কি না
			net.minecraft.world.level.ChunkPos mobChunk = mob.m_146902_();
			long mobChunkKey = net.minecraft.world.level.ChunkPos.m_45589_(mobChunk.f_45578_, mobChunk.f_45579_);
			if (recentlyLoadedChunks.containsKey(mobChunkKey)) {
				return; // এই চুক্স recently লোড হয়েছে, exorcism allow করা হবে না
			}
		}
		
		// Synchronization: একই mob একসাথে দুবার exorcize করা prevent করুন
		if (!EXORCISM_IN_PROGRESS.add(mobId)) return;
		
		// The finally block releases the UUID on every early return below, including a failed
		// roll.
		try {
			// Roll: Iron Cross এ 50%, না হলে base 15%
			double exorcismChance = EXORCISM_CHANCE;
			if (mainStack.m_41720_() == FromTheCavesModItems.IRON_CROSS.get()
				|| player.m_21206_().m_41720_() == FromTheCavesModItems.IRON_CROSS.get()) {
				exorcismChance = IRON_CROSS_CHANCE; // 50%
			}
		
			// A failed roll returns before any durability loss, counter increment or anger call,
			// so an attempt costs nothing.
			if (level.f_46441_.m_188500_() >= exorcismChance)
				return;
			
			// Get original EntityType FIRST (before any removal)
			EntityType<? extends Mob> vanillaType = getOriginalEntityType(mob);
			// When no type can be resolved, the mob is left untouched and nothing is consumed.
			if (vanillaType == null)
				return;
			
			// Save mob position and rotation BEFORE removing
			BlockPos pos = mob.m_20183_();
			float savedYaw = mob.m_146908_();
			float savedPitch = mob.m_146909_();
			
			// Get saved NBT before removing
			CompoundTag savedNbt = Phase2PossessionProcedure.getSavedNBT(mobId);
			
			// Remove mob only AFTER confirming everything is OK
			mob.m_146870_();
			
			// Verify mob was actually removed
			if (!mob.m_213877_()) return;
			
			// Clean up mapping AFTER successful removal
			Phase2PossessionProcedure.removeSavedMobData(mobId);
			
			// Create vanilla mob (now safe - we confirmed removal)
			if (level instanceof ServerLevel serverLevel) {
				Mob vanillaMob = vanillaType.m_20615_(serverLevel);
				if (vanillaMob != null) {
					// Restore NBT data if available
					if (savedNbt != null) {
						try {
							CompoundTag restoredNbt = savedNbt.m_6426_();
							// Remove conflicting fields
							restoredNbt.m_128473_("UUID");
							restoredNbt.m_128473_("Pos");
							restoredNbt.m_128473_("Motion");
							restoredNbt.m_128473_("Rotation");
							
							// Set correct entity type ID
							restoredNbt.m_128359_("id",
								net.minecraft.world.entity.EntityType.m_20613_(vanillaType).toString());
							
							// Any failure while loading the tag is swallowed, and the mob still
							// spawns with default data.
							vanillaMob.m_20258_(restoredNbt);
						} catch (Exception e) {
							// ignore NBT restoration errors
						}
					}
					
					// Set UUID and position
					vanillaMob.m_20084_(UUID.randomUUID());
					// +0.5 centres the mob on the block's X and Z, and Y is the block's floor.
					vanillaMob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, savedYaw, savedPitch);
					// Tag as purified
					vanillaMob.m_20049_("from_the_caves:purified");
					
					// Spawn vanilla mob
					serverLevel.m_7967_(vanillaMob);
					
					// Visual effects
					spawnExorcismEffects(serverLevel, pos);
				
					// Cross durability reduction
					mainStack.m_41622_(CROSS_DAMAGE, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
					// Use CrossUseCounterProcedure for counting exorcisms (increments counter)
					CrossUseCounterProcedure.incrementExorcismCounter(player, level);
					
					// Anger: exorcism
					AngerSystemProcedure.onExorcism(serverLevel);
				}
			}
		} finally {
			EXORCISM_IN_PROGRESS.remove(mobId);
		}
	}
	
	/**
	 * Check if mob is a possessed mob (by registry name, config mapping or registered possessed type)
	 */
	public static boolean isPossessedMob(EntityType<?> type) {
		// Build runtime exorcism mappings cache (from forge config)
		Map<ResourceLocation, ResourceLocation> customMappings = getExorcismMappings();
		
		// Check registry name prefix
		ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
		// This matches the path in any namespace, so any type whose path starts with "possessed_"
		// counts.
		if (key != null && key.m_135815_().startsWith("possessed_")) return true;
		
		// Check if it is a configured mapping key
		if (customMappings.containsKey(key)) return true;
		
		// All directly registered possessed mob types
		return type == FromTheCavesModEntities.POSSESSED_V.get() || type == FromTheCavesModEntities.POSSESSED_P.get()
			|| type == FromTheCavesModEntities.POSSESSED_C.get() || type == FromTheCavesModEntities.POSSESSED_S.get()
			|| type == FromTheCavesModEntities.POSSESSED_W.get() || type == FromTheCavesModEntities.POSSESSED_IG.get()
			|| type == FromTheCavesModEntities.POSSESSED_Z.get() || type == FromTheCavesModEntities.POSSESSED_SK.get()
			|| type == FromTheCavesModEntities.POSSESSED_SP.get() || type == FromTheCavesModEntities.POSSESSED_CRP.get()
			|| type == FromTheCavesModEntities.POSSESSED_END.get() || type == FromTheCavesModEntities.POSSESSED_PILL.get()
			|| type == FromTheCavesModEntities.POSSESSED_EV.get() || type == FromTheCavesModEntities.POSSESSED_CAT.get()
			|| type == FromTheCavesModEntities.POSSESSED_VIND.get() || type == FromTheCavesModEntities.POSSESSED_RAVAGER.get()
			|| type == FromTheCavesModEntities.POSSESSED_G.get() || type == FromTheCavesModEntities.POSSESSED_SQ.get()
			|| type == FromTheCavesModEntities.POSSESSED_VEX.get() || type == FromTheCavesModEntities.POSSESSED_SAL.get()
			|| type == FromTheCavesModEntities.POSSESSED_PIGLIN.get() || type == FromTheCavesModEntities.POSSESSED_STRIDER.get()
			|| type == FromTheCavesModEntities.POSSESSED_HOGLIN.get();
	}
	
	/**
	 * Spawn exorcism visual effects
	 */
	private static void spawnExorcismEffects(ServerLevel level, BlockPos pos) {
		level.m_8767_(ParticleTypes.f_123796_,
				pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
				20, 0.3, 0.3, 0.3, 0.05);
		level.m_8767_(ParticleTypes.f_123746_,
				pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
				12, 0.2, 0.5, 0.2, 0.08);
		level.m_8767_(ParticleTypes.f_123809_,
				pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
				30, 0.5, 0.5, 0.5, 1.0);
		level.m_8767_(ParticleTypes.f_123747_,
				pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
				2, 0.0, 0.0, 0.0, 0.0);
		level.m_8767_(ParticleTypes.f_123745_,
				pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5,
				8, 0.3, 0.1, 0.3, 0.02);
		
		// Sounds
		level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
				SoundEvents.f_12563_, SoundSource.HOSTILE, 1.0f, 1.0f);
		level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
				SoundEvents.f_12404_, SoundSource.HOSTILE, 0.9f, 1.3f);
		level.m_6263_(null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
				SoundEvents.f_11887_, SoundSource.BLOCKS, 0.7f, 0.8f);
	}
	
	/**
	 * Exorcism by Amos - calls common method
	 */
	public static void performExorcismByAmos(Mob mob, ServerLevel level) {
		// true selects banishByAmos as the fallback inside performExorcismBySupport.
		performExorcismBySupport(mob, level, true);
	}
	
	/**
	 * Exorcism by Lucius - calls common method
	 */
	public static void performExorcismByLucius(Mob mob, ServerLevel level) {
		// false selects banishByLucius as the fallback.
		performExorcismBySupport(mob, level, false);
	}
	
	/**
	 * Get original EntityType for a possessed mob
	 * Priority: 1. Config Mapping, 2. Saved Data, 3. Name Pattern
	 */
	private static EntityType<? extends Mob> getOriginalEntityType(Mob mob) {
		UUID mobId = mob.m_20148_();
		Map<ResourceLocation, ResourceLocation> customMappings = getExorcismMappings();
		ResourceLocation mobKey = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
		
		// Priority order: a config mapping overrides saved data completely. The name fallback runs
		// only while the result is still null, and only for the from_the_caves namespace.
		EntityType<?> originalEntityType = null;
		
		// 1. Check Config Mapping first
		if (customMappings.containsKey(mobKey)) {
			originalEntityType = ForgeRegistries.ENTITY_TYPES.containsKey(customMappings.get(mobKey))
					? ForgeRegistries.ENTITY_TYPES.getValue(customMappings.get(mobKey)) : null;
		} 
		// 2. Check Saved data 
		else if (Phase2PossessionProcedure.hasSavedData(mobId)) {
			originalEntityType = Phase2PossessionProcedure.getSavedOriginalType(mobId);
		}
	
		// 3. Fallback resolution from possessed_x name
		if (originalEntityType == null && mobKey != null && mobKey.m_135827_().equals("from_the_caves")) {
			String path = mobKey.m_135815_();
			if (path.startsWith("possessed_")) {
				// 10 is the length of "possessed_", so "possessed_sk" gives "sk".
				String suffix = path.substring(10);
				if (suffix.equals("v")) originalEntityType = EntityType.f_20492_;
				else if (suffix.equals("c")) originalEntityType = EntityType.f_20557_;
				else if (suffix.equals("p")) originalEntityType = EntityType.f_20510_;
				else if (suffix.equals("s")) originalEntityType = EntityType.f_20520_;
				else if (suffix.equals("w")) originalEntityType = EntityType.f_20499_;
				else if (suffix.equals("z")) originalEntityType = EntityType.f_20501_;
				else if (suffix.equals("sk")) originalEntityType = EntityType.f_20524_;
				else if (suffix.equals("sp")) originalEntityType = EntityType.f_20479_;
				else if (suffix.equals("crp")) originalEntityType = EntityType.f_20558_;
				else if (suffix.equals("end")) originalEntityType = EntityType.f_20566_;
				else if (suffix.equals("ig")) originalEntityType = EntityType.f_20460_;
				else if (suffix.equals("ev")) originalEntityType = EntityType.f_20568_;
				else if (suffix.equals("pill")) originalEntityType = EntityType.f_20513_;
				else if (suffix.equals("vind")) originalEntityType = EntityType.f_20493_;
				else if (suffix.equals("ravager")) originalEntityType = EntityType.f_20518_;
				else if (suffix.equals("sq")) originalEntityType = EntityType.f_20480_;
				else if (suffix.equals("sal")) originalEntityType = EntityType.f_20519_;
				else if (suffix.equals("cat")) originalEntityType = EntityType.f_20553_;
				else if (suffix.equals("vex")) originalEntityType = EntityType.f_20491_;
				else if (suffix.equals("g")) originalEntityType = EntityType.f_147035_;
				else if (suffix.equals("piglin")) originalEntityType = EntityType.f_20511_;
				else if (suffix.equals("strider")) originalEntityType = EntityType.f_20482_;
				else if (suffix.equals("hoglin")) originalEntityType = EntityType.f_20456_;
				else {
					// Try resolving path to minecraft or from_the_caves
					ResourceLocation mcKey = new ResourceLocation("minecraft", suffix);
					// Unlisted suffixes try minecraft first, then from_the_caves. For example,
					// "possessed_cow" resolves to minecraft:cow if that type is registered.
					if (ForgeRegistries.ENTITY_TYPES.containsKey(mcKey)) {
						originalEntityType = ForgeRegistries.ENTITY_TYPES.getValue(mcKey);
					} else {
						ResourceLocation modKeyResolve = new ResourceLocation("from_the_caves", suffix);
						if (ForgeRegistries.ENTITY_TYPES.containsKey(modKeyResolve)) {
							originalEntityType = ForgeRegistries.ENTITY_TYPES.getValue(modKeyResolve);
						}
					}
				}
			}
		}
		
		// This creates a throwaway instance only to confirm the type yields a Mob. The instance is
		// never added to the level, and a type that doesn't pass this check resolves to null.
		if (originalEntityType != null && originalEntityType.m_20615_(mob.m_9236_()) instanceof Mob) {
			@SuppressWarnings("unchecked")
			EntityType<? extends Mob> casted = (EntityType<? extends Mob>) originalEntityType;
			return casted;
		}
		return null;
	}
	
	/**
	 * Common exorcism method for support-entity banishment
	 * Converts possessed mob to original vanilla mob with saved NBT data
	 */
	private static void performExorcismBySupport(Mob mob, ServerLevel level, boolean isAmos) {
		UUID mobId = mob.m_20148_();
		// The set is shared with the player path, so a mob in the middle of a player exorcism is
		// skipped here.
		if (EXORCISM_IN_PROGRESS.contains(mobId)) return;
		EXORCISM_IN_PROGRESS.add(mobId);
		
		// Unlike the player path, this path has no roll, phase check, chunk grace period,
		// durability cost or counter increment.
		try {
			// Get original EntityType FIRST (using centralized method)
			EntityType<? extends Mob> vanillaType = getOriginalEntityType(mob);
			
			if (vanillaType != null) {
				// Save position and rotation
				BlockPos pos = mob.m_20183_();
				float savedYaw = mob.m_146908_();
				float savedPitch = mob.m_146909_();
				CompoundTag savedNbt = Phase2PossessionProcedure.getSavedNBT(mobId);
				
				// Remove mob
				mob.m_146870_();
				// Saved data is cleared right after removal, without checking that the removal
				// took effect.
				Phase2PossessionProcedure.removeSavedMobData(mobId);
				
				// Create vanilla mob
				Mob vanillaMob = vanillaType.m_20615_(level);
				if (vanillaMob != null) {
					if (savedNbt != null) {
						try {
							CompoundTag restored = savedNbt.m_6426_();
							restored.m_128473_("UUID");
							restored.m_128473_("Pos");
							restored.m_128473_("Motion");
							restored.m_128473_("Rotation");
							restored.m_128359_("id", EntityType.m_20613_(vanillaType).toString());
							vanillaMob.m_20258_(restored);
						} catch (Exception e) { }
					}
					vanillaMob.m_20084_(UUID.randomUUID());
					vanillaMob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, savedYaw, savedPitch);
					level.m_7967_(vanillaMob);
					spawnExorcismEffects(level, pos);
					AngerSystemProcedure.onExorcism(level);
				}
			} else {
				// Fallback: original type not found, banish instead
				if (isAmos) {
					MassPossessedBanishProcedure.banishByAmos(mob, level);
				} else {
					MassPossessedBanishProcedure.banishByLucius(mob, level);
				}
			}
		} finally {
			EXORCISM_IN_PROGRESS.remove(mobId);
		}
	}
	
	/**
	 * Clears the exorcism mappings cache so it is rebuilt from config on next use.
	 */
	public static void clearCache() {
		// The next getExorcismMappings() call re-reads and re-parses the config.
		cachedExorcismMappings = null;
	}
}
