package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns watchers near players below height 50, then runs their watch, freeze and flee behaviour
 * on the server. All per-mob state lives in the mob's persistent data under the pwatcher_ keys.
 */
@Mod.EventBusSubscriber
public class WatcherPSpawnProcedure {
	// --- Spawn tuning ---
	private static final double BASE_PROB = 0.00005; // base per-tick probability scaled by tension
	private static final double MAX_PROB = 0.00009; // cap after scaling

	// --- Spawn positioning ---
	private static final double MIN_DIST = 6.0; // minimum spawn distance from player
	private static final double MAX_DIST = 24.0; // maximum spawn distance
	
	// --- Spawn types probabilities ---
	private static final double BEHIND_PLAYER_CHANCE = 0.15; // 15% spawn behind player
	private static final double CEILING_SPAWN_CHANCE = 0.15; // 15% spawn on ceiling above
	private static final double CORNER_SPAWN_CHANCE = 0.15; // 15% spawn in corners
	private static final double BEHIND_DOOR_CHANCE = 0.15; // 15% spawn behind doors
	private static final double BEHIND_GLASS_CHANCE = 0.10; // 10% spawn behind glass
	private static final double BEHIND_FOLIAGE_CHANCE = 0.10; // 10% spawn behind foliage
	private static final double ON_TRAPDOOR_CHANCE = 0.10; // 10% spawn on trapdoor
	private static final int MAX_SPAWN_ATTEMPTS = 15; // maximum attempts to find valid spawn position

	// --- Watching / Fleeing ---
	private static final double WATCH_DISTANCE = 80.0; // distance to find player
	private static final double CHASE_TRIGGER_DIST = 14.0; // when player gets this close => run
	/**
	 * 120 ticks at 20 ticks per second.
	 */
	private static final int LOOK_TRIGGER_TICKS = 120; // if player looks at it for >= 6 seconds => run
	private static final double RUN_SPEED = 0.8; // horizontal running speed (blocks per tick)

	// --- Movement helpers ---
	private static final int RUN_DURATION_TICKS = 200; // how long mob is allowed to flee before despawn
	private static final double GRAVITY = 0.42; // downward speed when dropping through a trapdoor

	// Hiding-seeking
	private static final double HIDE_SEARCH_RADIUS = 10.0; // how far (horizontal) to look for hiding spots
	/**
	 * Compared against an int counter, so the spot is recomputed every 8th tick.
	 */
	private static final double HIDE_CHECK_INTERVAL = 8.0; // recompute hide spot every N ticks
	private static final double HIDE_MIN_COVER = 0.5; // how much 'cover' counts as enough
	private static final double DESCEND_PREFER_CHANCE = 0.75; // 75% chance to prefer burrowing downward
	private static final double BURROW_SPEED = 0.35; // speed when moving into the ground

	// Despawn after "invisible" (behind something / out of LOS) for a while
	private static final double DESPAWN_BEHIND_COVER_DIST = 30.0; // if player is farther than this and mob has no LOS => consider hidden
	private static final int DESPAWN_HIDDEN_TICKS = 80; // if hidden for this many ticks => start vanishing (despawn)
	private static final int DESPAWN_DELAY_TICKS = 20; // extra delay to ensure it's truly hidden

	/**
	 * For each fallback attempt, the chance to reject a spot brighter than MAX_LIGHT_LEVEL.
	 */
	private static final double DARK_SPOT_PREFERENCE = 0.7;

	// Dynamic spawning helper
	private static final int MAX_LIGHT_LEVEL = 5;

	// Personalized entity modifier keys (mob persistent data)
	private static final String KEY_SPAWN_TIME = "pwatcher_spawnTime";
	private static final String KEY_LOOK_START = "pwatcher_lookStart";
	private static final String KEY_RUNNING = "pwatcher_running";
	private static final String KEY_RUN_START = "pwatcher_runStart";
	private static final String KEY_HIDE_CHECK = "pwatcher_hideCheck";
	private static final String KEY_BURROWING = "pwatcher_burrowing";
	private static final String KEY_HIDDEN_START = "pwatcher_hiddenStart";
	private static final String KEY_PREFER_DESCEND = "pwatcher_preferDescend";
	private static final String KEY_FROZEN = "pwatcher_frozen";
	private static final String KEY_FADE_START = "pwatcher_fadeStart";
	private static final String KEY_SPAWN_TYPE = "pwatcher_spawnType";
	private static final String KEY_HIDE_SPOT = "pwatcher_hideSpot";
	
	// Despawn preparation
	private static final String KEY_DESPAWN_DELAY = "pwatcher_despawnDelay";
	private static final String KEY_DESPAWN_STARTED = "pwatcher_despawnStarted";

	// Trapdoor behavior
	private static final String KEY_ON_TRAPDOOR = "pwatcher_onTrapdoor";
	private static final double NOCLIP_SPEED = 0.6;

	// ------------------ SPAWN temporaldo ------------------
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Only the END phase runs, so at most one spawn roll happens per player per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		if (player.m_9236_().m_5776_())
			return;

		// This cast relies on the client-side return above.
		ServerLevel level = (ServerLevel) player.m_9236_();
		
		// Prevent spawning at altitude >= 50
		if (player.m_20186_() >= 50)
			return;
			
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 1 && phase != 2)
			return;

		// dynamic probability mix
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "WatcherPSpawn"))
			return;

		// === choose which watcher type to spawn (weighted) ===
		EntityType<?> chosenEntity = chooseRandomWatcherEntity();
		
		// === find optimal spawn position based on type and environment ===
		BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
		
		if (spawnPos == null)
			return;

		// Returns without a spawn if the entity could not be created.
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		if (mob == null)
			return;

		// Keep gravity and AI on, and prevent natural despawn
		mob.m_20242_(false);
		mob.m_21557_(false);
		mob.m_21530_();
		mob.f_19794_ = false;
		
		// === Make the entity look at the player ===
		makeEntityLookAtPlayer(mob, player);
		
		CompoundTag data = mob.getPersistentData();
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_RUNNING, false);
		// Cleared so the look and run timers start fresh for this mob.
		data.m_128473_(KEY_LOOK_START);
		data.m_128473_(KEY_RUN_START);
		data.m_128405_(KEY_HIDE_CHECK, 0);
		data.m_128379_(KEY_BURROWING, false);
		// Rolled once per mob: 75% of watchers can burrow and favour lower hiding spots when
		// fleeing.
		data.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
		data.m_128379_(KEY_FROZEN, false);
		data.m_128379_(KEY_DESPAWN_STARTED, false);
		
		// Check if spawned on trapdoor
		BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
		// This flag chooses the trapdoor drop path instead of normal fleeing once the mob runs.
		if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
			data.m_128379_(KEY_ON_TRAPDOOR, true);
		} else {
			data.m_128379_(KEY_ON_TRAPDOOR, false);
		}
	}

	/**
	 * Choose random watcher type with weighted distribution
	 */
	private static EntityType<?> chooseRandomWatcherEntity() {
		// Weights: 25% WATCHER_P, 25% POSSESSED_WATCHER, 20% WATCHER_S, 15% WATCHER_CKN, 15%
		// WATCHER_W.
		double roll = Math.random();
		if (roll < 0.25) {
			return FromTheCavesModEntities.WATCHER_P.get();
		} else if (roll < 0.50) {
			return FromTheCavesModEntities.POSSESSED_WATCHER.get();
		} else if (roll < 0.70) {
			return FromTheCavesModEntities.WATCHER_S.get();
		} else if (roll < 0.85) {
			return FromTheCavesModEntities.WATCHER_CKN.get();
		} else {
			return FromTheCavesModEntities.WATCHER_W.get();
		}
	}

	/**
	 * Advanced spawn position finder with environment-aware strategies
	 */
	private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
		// The weights sum to 0.90, so each listed percentage is a share of that sum. For example,
		// 0.15 / 0.90 gives about 16.7% for behind-player and 0.10 / 0.90 about 11.1% for glass.
		double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE 
			+ BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;
		
		double spawnTypeRoll = Math.random() * totalChance;
		double cumulative = 0.0;
		
		// Try behind player (15%)
		cumulative += BEHIND_PLAYER_CHANCE;
		// A failed strategy falls through. Its cumulative bound still holds for every later check,
		// so every strategy from the rolled one onward is tried in order before the fallback loop.
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findPositionBehindPlayer(level, player);
			if (pos != null) return pos;
		}
		
		// Try ceiling spawn (15%)
		cumulative += CEILING_SPAWN_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findCeilingPosition(level, player);
			if (pos != null) return pos;
		}
		
		// Try corner spawn (15%)
		cumulative += CORNER_SPAWN_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findCornerPosition(level, player);
			if (pos != null) return pos;
		}
		
		// Try behind door (15%)
		cumulative += BEHIND_DOOR_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findPositionBehindDoor(level, player);
			if (pos != null) return pos;
		}
		
		// Try behind glass (10%)
		cumulative += BEHIND_GLASS_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findPositionBehindGlass(level, player);
			if (pos != null) return pos;
		}
		
		// Try behind foliage (10%)
		cumulative += BEHIND_FOLIAGE_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findPositionBehindFoliage(level, player);
			if (pos != null) return pos;
		}
		
		// Try on trapdoor (10%)
		cumulative += ON_TRAPDOOR_CHANCE;
		if (spawnTypeRoll < cumulative) {
			BlockPos pos = findPositionOnTrapdoor(level, player);
			if (pos != null) return pos;
		}
		
		// Fallback: standard random spawn in valid location
		for (int i = 0; i < MAX_SPAWN_ATTEMPTS; i++) {
			double angle = Math.random() * Math.PI * 2.0;
			double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			BlockPos candidate = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			candidate = findSuitableGroundPosition(level, candidate);
			if (candidate == null)
				continue;
			
			// Check light level preference
			boolean spawnInDark = Math.random() < DARK_SPOT_PREFERENCE;
			int lightLevel = level.m_46803_(candidate);
			// Light is only enforced on attempts 0 to 11. The last three attempts accept bright
			// spots, so a lit area can still yield a spawn. The dark preference is rolled again on
			// every attempt.
			if (spawnInDark && lightLevel > MAX_LIGHT_LEVEL && i < MAX_SPAWN_ATTEMPTS - 3)
				continue;
			
			if (isPositionValid(level, candidate, player)) {
				return candidate;
			}
		}
		
		// Last resort: somewhere random, on nearby ground
		double angle = Math.random() * Math.PI * 2.0;
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
		return findSuitableGroundPosition(level, BlockPos.m_274561_(
			player.m_20185_() + Math.cos(angle) * dist, 
			player.m_20186_(), 
			player.m_20189_() + Math.sin(angle) * dist));
	}

	/**
	 * Find position behind player
	 */
	private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();
		
		double dist = MIN_DIST + Math.random() * 10.0;
		double sx = player.m_20185_() + behindDir.f_82479_ * dist;
		double sz = player.m_20189_() + behindDir.f_82481_ * dist;
		
		BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (groundPos != null && isPositionValid(level, groundPos, player)) {
			return groundPos;
		}
		return null;
	}

	/**
	 * Find ceiling spawn position above player
	 */
	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0;
		// The horizontal offset is 6 to 21. With up to 12 more vertically, a ceiling spot is not
		// bounded by MAX_DIST.
		double dist = MIN_DIST + Math.random() * 15.0;
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;
		
		// Search upward for ceiling
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
			BlockPos above = testPos.m_7494_();
			
			if (!level.m_46749_(testPos) || !level.m_46749_(above))
				continue;
			
			BlockState stateAt = level.m_8055_(testPos);
			BlockState stateAbove = level.m_8055_(above);
			
			// Found air with solid block above (ceiling)
			if (stateAt.m_60795_() && stateAbove.m_280296_() 
					&& !stateAbove.m_60713_(Blocks.f_50752_)) {
				int lightLevel = level.m_46803_(testPos);
				// A lit ceiling cell is skipped and the scan keeps going upward.
				if (lightLevel <= 7) { // Prefer dark ceiling spots
					return testPos;
				}
			}
		}
		return null;
	}

	/**
	 * Find corner position (against walls)
	 */
	private static BlockPos findCornerPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0;
		double dist = MIN_DIST + Math.random() * 12.0;
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;
		
		BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (basePos == null)
			return null;
		
		// Check if at least 2 sides have walls (corner)
		int wallsNearby = 0;
		int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		
		for (int[] dir : directions) {
			BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
			if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
				wallsNearby++;
			}
		}
		
		// Two walls on opposite sides, as in a one-block corridor, also count.
		if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
			return basePos;
		}
		return null;
	}

	/**
	 * Find position behind door
	 */
	private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		
		// Search for doors nearby
		for (int radius = 3; radius <= 10; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						// Only the outer ring at each radius is visited, so nearer rings are fully
						// searched before farther ones and no cell is checked twice.
						if (Math.abs(dx) != radius && Math.abs(dz) != radius)
							continue;
						
						BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
						if (!level.m_46749_(checkPos))
							continue;
						
						BlockState state = level.m_8055_(checkPos);
						if (state.m_60734_() instanceof DoorBlock) {
							// Found door, spawn behind it (opposite to player)
							Vec3 doorVec = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
							Vec3 playerVec = player.m_20182_();
							Vec3 toDoor = doorVec.m_82546_(playerVec).m_82541_();
							
							// Spawn 1-2 blocks past the door
							double distance = 1.5;
							BlockPos behindDoor = BlockPos.m_274561_(
								doorVec.f_82479_ + toDoor.f_82479_ * distance,
								checkPos.m_123342_(),
								doorVec.f_82481_ + toDoor.f_82481_ * distance);
							
							// Door and glass spots within CHASE_TRIGGER_DIST are skipped, so the
							// mob does not run on its first tick.
							if (isPositionValidForSpawn(level, behindDoor)
									&& Math.sqrt(behindDoor.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST)
								return behindDoor;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Find position behind glass
	 */
	private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
		// Look in player's direction first
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		BlockPos playerPos = player.m_20183_();
		
		// Check blocks in player's view direction
		for (int dist = 3; dist <= 15; dist++) {
			// lookDir is not renormalized after its vertical part is dropped, so a steep look
			// shortens each step. At a horizontal part of 0.5, dist 15 reaches only 7.5 blocks.
			BlockPos checkPos = BlockPos.m_274561_(
				playerPos.m_123341_() + lookDir.f_82479_ * dist,
				playerPos.m_123342_(),
				playerPos.m_123343_() + lookDir.f_82481_ * dist);
			
			if (!level.m_46749_(checkPos))
				continue;
			
			BlockState state = level.m_8055_(checkPos);
			if (isGlassBlock(state)) {
				// Found glass, spawn on the other side
				for (int behind = 1; behind <= 3; behind++) {
					BlockPos spawnPos = BlockPos.m_274561_(
						checkPos.m_123341_() + lookDir.f_82479_ * behind,
						checkPos.m_123342_(),
						checkPos.m_123343_() + lookDir.f_82481_ * behind);
					
					if (isPositionValidForSpawn(level, spawnPos)
							&& Math.sqrt(spawnPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST)
						return spawnPos;
				}
			}
		}
		return null;
	}

	/**
	 * Find position behind foliage
	 */
	private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		
		// Search for leaves or plants nearby
		for (int attempts = 0; attempts < 20; attempts++) {
			double angle = Math.random() * Math.PI * 2.0;
			double dist = MIN_DIST + Math.random() * 15.0;
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			
			BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			if (!level.m_46749_(checkPos))
				continue;
			
			// Check if there's foliage here or nearby
			boolean hasFoliage = false;
			for (int dy = 0; dy <= 2; dy++) {
				BlockPos foliageCheck = checkPos.m_7918_(0, dy, 0);
				BlockState state = level.m_8055_(foliageCheck);
				if (isFoliageBlock(state)) {
					hasFoliage = true;
					break;
				}
			}
			
			if (hasFoliage) {
				BlockPos groundPos = findSuitableGroundPosition(level, checkPos);
				if (groundPos != null && isPositionValid(level, groundPos, player)) {
					return groundPos;
				}
			}
		}
		return null;
	}

	/**
	 * Find position on trapdoor
	 */
	private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		
		// Search for trapdoors in specific range
		for (int radius = 3; radius <= 12; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						if (Math.abs(dx) != radius && Math.abs(dz) != radius)
							continue;
						
						BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
						if (!level.m_46749_(checkPos))
							continue;
						
						BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
						BlockState stateAt = level.m_8055_(checkPos);
						
						// The cell on the trapdoor and the one above it must both be air.
						if (stateBelow.m_60734_() instanceof TrapDoorBlock && stateAt.m_60795_()) {
							// Check if there's space above
							BlockPos above = checkPos.m_7494_();
							if (level.m_8055_(above).m_60795_()) {
								// Check distance constraints
								double distance = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
								if (distance >= MIN_DIST && distance <= MAX_DIST) {
									return checkPos;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Check if block is glass
	 */
	private static boolean isGlassBlock(BlockState state) {
		return state.m_204336_(BlockTags.f_13049_) || state.m_60734_() == Blocks.f_50058_
			|| state.m_60734_() == Blocks.f_152498_ || state.m_60734_() == Blocks.f_50147_
			|| state.m_60734_() == Blocks.f_50148_ || state.m_60734_() == Blocks.f_50202_
			|| state.m_60734_() == Blocks.f_50203_ || state.m_60734_() == Blocks.f_50204_
			|| state.m_60734_() == Blocks.f_50205_ || state.m_60734_() == Blocks.f_50206_
			|| state.m_60734_() == Blocks.f_50207_ || state.m_60734_() == Blocks.f_50208_
			|| state.m_60734_() == Blocks.f_50209_ || state.m_60734_() == Blocks.f_50210_
			|| state.m_60734_() == Blocks.f_50211_ || state.m_60734_() == Blocks.f_50212_
			|| state.m_60734_() == Blocks.f_50213_ || state.m_60734_() == Blocks.f_50214_
			|| state.m_60734_() == Blocks.f_50215_ || state.m_60734_() == Blocks.f_50185_
			|| state.m_60734_() == Blocks.f_50303_ || state.m_60734_() == Blocks.f_50304_
			|| state.m_60734_() == Blocks.f_50305_ || state.m_60734_() == Blocks.f_50306_
			|| state.m_60734_() == Blocks.f_50307_ || state.m_60734_() == Blocks.f_50361_
			|| state.m_60734_() == Blocks.f_50362_ || state.m_60734_() == Blocks.f_50363_
			|| state.m_60734_() == Blocks.f_50364_ || state.m_60734_() == Blocks.f_50365_
			|| state.m_60734_() == Blocks.f_50366_ || state.m_60734_() == Blocks.f_50367_
			|| state.m_60734_() == Blocks.f_50368_ || state.m_60734_() == Blocks.f_50369_
			|| state.m_60734_() == Blocks.f_50370_ || state.m_60734_() == Blocks.f_50371_;
	}

	/**
	 * Check if block is foliage
	 */
	private static boolean isFoliageBlock(BlockState state) {
		return state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13041_)
			|| state.m_60734_() == Blocks.f_50359_ || state.m_60734_() == Blocks.f_50360_
			|| state.m_60734_() == Blocks.f_50038_ || state.m_60734_() == Blocks.f_50191_
			|| state.m_60734_() == Blocks.f_50702_ || state.m_60734_() == Blocks.f_50704_
			|| state.m_60734_() == Blocks.f_152538_ || state.m_60734_() == Blocks.f_152539_
			|| state.m_60734_() instanceof FenceBlock
			|| state.m_60734_() instanceof FenceGateBlock;
	}

	/**
	 * Check if position is valid for spawn
	 */
	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		// Accepts an air cell whose lower neighbour is non-air or a trapdoor. Headroom and
		// distance to the player are not checked.
		if (!level.m_46749_(pos))
			return false;
		
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;
		
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below))
			return false;
		
		BlockState belowState = level.m_8055_(below);
		// Allow spawning on trapdoor or solid ground
		if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock))
			return false;
		
		return true;
	}

	/**
	 * Find suitable ground position
	 */
	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos mutable = start.m_122032_();
		
		// Scans from 3 above down to 5 below and returns the first match, so the highest standing
		// spot in that range wins. Returns null if none of the 9 cells qualify.
		for (int dy = 3; dy >= -5; dy--) {
			mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());
			if (!level.m_46749_(mutable))
				continue;
			
			BlockState stateAt = level.m_8055_(mutable);
			BlockState stateBelow = level.m_8055_(mutable.m_7495_());
			
			if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
				return mutable.m_7949_();
			}
		}
		
		return null;
	}

	/**
	 * Check if position is valid for spawning
	 */
	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		// Requires air at the cell and above it (when loaded) and a distance of 6 to 24 from the
		// player. The block below is not examined, so callers pass cells that have already been
		// ground-checked.
		if (!level.m_46749_(pos))
			return false;
		
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;
		
		BlockPos above = pos.m_7494_();
		if (level.m_46749_(above) && !level.m_8055_(above).m_60795_())
			return false;
		
		// Check distance constraints
		double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
		if (dist < MIN_DIST || dist > MAX_DIST)
			return false;
		
		return true;
	}

	/**
	 * Make entity look at player (set rotation)
	 */
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();
		
		// Calculate horizontal rotation (yaw)
		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		
		// Calculate vertical rotation (pitch)
		double dy = player.m_20188_() - mob.m_20188_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
		mob.m_146926_(pitch);
	}

	// ------------------ ENTITY tick behaviour ------------------
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		// This runs for every living entity; anything that is not one of the five watcher types
		// leaves at once.
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;

		EntityType<?> type = mob.m_6095_();
		boolean isWatcher = type.equals(FromTheCavesModEntities.WATCHER_P.get()) || 
		                    type.equals(FromTheCavesModEntities.POSSESSED_WATCHER.get()) ||
		                    type.equals(FromTheCavesModEntities.WATCHER_S.get()) ||
		                    type.equals(FromTheCavesModEntities.WATCHER_CKN.get()) ||
		                    type.equals(FromTheCavesModEntities.WATCHER_W.get());
		if (!isWatcher)
			return;

		if (mob.m_9236_().f_46443_)
			return;

				// Exclude entities that are controlled by other mechanics
				CompoundTag data = mob.getPersistentData();
				// Watchers flagged by other mechanics keep their own behaviour and are skipped
				// here.
				if (data.m_128471_("hcs_houseCorner") || data.m_128471_("jumpscare_mob") || data.m_128471_("netherjumpscare_mob") ||
					data.m_128471_("phase1watcher_mob") || data.m_128471_("nethershadowwatcher_mob") || data.m_128471_("phase1doorwatcher_mob") ||
					data.m_128471_("netherdoorwatcher_mob") || data.m_128471_("isOutsideWatcher") || data.m_128471_("stoneWatcher") ||
					data.m_128471_("treeWatcher") || data.m_128471_("isBehindMob") || data.m_128471_("FromWindowsEvent"))
					return;

		// This cast relies on the side check above.
		ServerLevel level = (ServerLevel) mob.m_9236_();
		long now = level.m_46467_();
		Player player = level.m_45930_(mob, WATCH_DISTANCE);
		// With no player within 80 blocks, the mob despawns at once.
		if (player == null) {
			// No player found nearby - despawn
			mob.m_146870_();
			return;
		}

		double dist = mob.m_20270_(player);
		boolean running = data.m_128471_(KEY_RUNNING);
		boolean frozen = data.m_128471_(KEY_FROZEN);
		boolean onTrapdoor = data.m_128471_(KEY_ON_TRAPDOOR);

		// === FROZEN BEHAVIOR (rare) ===
		if (frozen) {
			handleFrozenBehavior(mob, data, level, player, now);
			return;
		}

		// === WATCHING / TRIGGERING LOGIC ===
		if (!running) {
			handleWatchingBehavior(mob, data, level, player, now, dist, onTrapdoor);
		} else {
			// If running and on trapdoor, use special flee behavior
			if (onTrapdoor) {
				handleTrapdoorFlee(mob, data, level, player, now);
			} else {
				handleFleeingBehavior(mob, data, level, player, now);
			}
		}
	}

	/**
	 * Watching behavior - entity stays calm until player approaches
	 */
	private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player,
			long now, double dist, boolean onTrapdoor) {
		// Keep facing player
		makeEntityLookAtPlayer(mob, player);
		
		// Lock horizontal movement; keep vertical so gravity still works
		if (!onTrapdoor) {
			// Horizontal velocity is zeroed on every tick, so the mob cannot drift while watching.
			mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
		} else {
			// Trapdoor spawn: hold completely still without gravity
			mob.m_20334_(0.0, 0.0, 0.0);
			mob.m_20242_(true);
		}

		// If within chase trigger distance, start flee immediately
		if (dist <= CHASE_TRIGGER_DIST) {
			startRunning(mob, data, now);
			return;
		}

		// If player is looking directly at it long enough, run or freeze
		boolean hasLOS = player.m_142582_(mob);
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
		if (toMob.m_82553_() == 0) {
			data.m_128473_(KEY_LOOK_START);
			return;
		}
		Vec3 toMobNorm = toMob.m_82541_();
		double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
		// 0.92 is about the cosine of 23 degrees, so the mob must lie within roughly 23 degrees of
		// the player's look direction and also be in line of sight.
		boolean inSightCone = dot > 0.92 && hasLOS;

		if (inSightCone) {
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long started = data.m_128454_(KEY_LOOK_START);
				if (now - started >= LOOK_TRIGGER_TICKS) {
					// Rare chance to freeze and fade instead of run
					double freezeRoll = Math.random();
					if (freezeRoll < 0.15) {
						// 15% chance to freeze and slowly disappear
						data.m_128379_(KEY_FROZEN, true);
						data.m_128356_(KEY_FADE_START, now);
					} else {
						// 85% chance to run normally
						startRunning(mob, data, now);
					}
					return;
				}
			}
		} else {
			// Leaving the cone clears the start, so the 120 ticks must be unbroken.
			data.m_128473_(KEY_LOOK_START);
		}

		// Occasionally (low chance) despawn while watching
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// Past 600 ticks the 2% roll repeats on each tick the mob is out of sight. The chance to
		// last 100 such ticks is about 0.98^100, or 13%.
		if (now - spawnTime > 600) { // After 30 seconds
			double vanishRoll = Math.random();
			if (vanishRoll < 0.02 && !hasLOS) { // 2% chance when not in LOS
				mob.m_146870_();
				return;
			}
		}
		
	}

	/**
	 * Frozen behavior - entity slowly fades out over time (rare event)
	 */
	private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player,
			long now) {
		// Completely stop movement
		mob.m_20334_(0.0, mob.m_20184_().f_82480_, 0.0);
		mob.m_21557_(true);
		
		long fadeStart = data.m_128454_(KEY_FADE_START);
		long fadeDuration = 60L;
		
		// After fade duration, despawn
		if (now - fadeStart >= fadeDuration) {
			mob.m_146870_();
			return;
		}
		
		// Only stays while the player can still see it
		boolean hasLOS = player.m_142582_(mob);
		if (!hasLOS) {
			// If player loses sight during freeze, despawn immediately
			mob.m_146870_();
			return;
		}
	}

	/**
	 * Trapdoor flee - drop down and disappear
	 */
	private static void handleTrapdoorFlee(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		mob.f_19794_ = true;
		mob.m_20242_(true);
		
		// Keep falling down through floor
		Vec3 motion = new Vec3(0, -GRAVITY, 0);
		mob.m_20256_(motion);
		double newY = mob.m_20186_() + motion.f_82480_;
		// At 0.42 per tick, dropping 8 blocks takes about 19 ticks.
		mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());
		
		// If out of the player's sight and far enough away, despawn
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);
		
		// The same despawn rule as in burrowing: out of sight and more than 12 blocks away.
		if (!hasLOS && dist > 12.0) {
			mob.m_146870_();
			return;
		}
		
		// If fallen more than 8 blocks below the player, despawn
		if (mob.m_20186_() < player.m_20186_() - 8.0) {
			mob.m_146870_();
			return;
		}
		
		// If fallen to bedrock level, despawn
		if (mob.m_20183_().m_123342_() <= 1) {
			mob.m_146870_();
			return;
		}
		
		// After being down/hidden for a few seconds, despawn
		if (!data.m_128441_(KEY_RUN_START)) {
			data.m_128356_(KEY_RUN_START, now);
		} else {
			long started = data.m_128454_(KEY_RUN_START);
			if (now - started >= RUN_DURATION_TICKS) {
				mob.m_146870_();
				return;
			}
		}
	}

	/**
	 * Flee behavior - moves away from player, seeks hiding spots, low chance to burrow
	 */
	private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player,
			long now) {
		boolean burrowing = data.m_128471_(KEY_BURROWING);
		boolean preferDescend = data.m_128471_(KEY_PREFER_DESCEND);
		boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);

		// If already burrowing, handle that
		if (burrowing) {
			handleBurrowing(mob, data, level, player, now);
			return;
		}

		// Check if mob is hidden/invisible (behind something or far away)
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);
		
		// Both conditions are needed, and seeing the mob or coming within 30 blocks resets the
		// hidden timer and the despawn flag. The full hidden path takes 80 + 20 = 100 ticks,
		// though the 200 tick run limit can end it first.
		if (!hasLOS && dist > DESPAWN_BEHIND_COVER_DIST) {
			if (!data.m_128441_(KEY_HIDDEN_START)) {
				data.m_128356_(KEY_HIDDEN_START, now);
			} else {
				long hiddenTime = now - data.m_128454_(KEY_HIDDEN_START);
				if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
					if (!despawnStarted) {
						// Start despawn preparation
						data.m_128379_(KEY_DESPAWN_STARTED, true);
						data.m_128356_(KEY_DESPAWN_DELAY, now);
					} else {
						// Check if despawn delay has passed
						long despawnTime = now - data.m_128454_(KEY_DESPAWN_DELAY);
						if (despawnTime >= DESPAWN_DELAY_TICKS) {
							mob.m_146870_();
							return;
						}
					}
				}
			}
		} else {
			data.m_128473_(KEY_HIDDEN_START);
			data.m_128379_(KEY_DESPAWN_STARTED, false);
		}

		// Periodically compute nearest hiding spot
		int hideCheck = data.m_128451_(KEY_HIDE_CHECK);
		hideCheck++;
		data.m_128405_(KEY_HIDE_CHECK, hideCheck);

		Vec3 targetDir = null;
		// The counter reaches the interval on every 8th tick, so the hiding spot is recomputed
		// one tick in eight and kept in the mob's data for the ticks between.
		if (hideCheck >= HIDE_CHECK_INTERVAL) {
			data.m_128405_(KEY_HIDE_CHECK, 0);
			BlockPos hideSpot = findBestHidingSpot(mob, player, level, preferDescend);
			if (hideSpot != null) {
				data.m_128356_(KEY_HIDE_SPOT, hideSpot.m_121878_());
			} else {
				data.m_128473_(KEY_HIDE_SPOT);
			}
		}
		if (data.m_128441_(KEY_HIDE_SPOT)) {
			BlockPos hideSpot = BlockPos.m_122022_(data.m_128454_(KEY_HIDE_SPOT));
			Vec3 toHide = new Vec3(hideSpot.m_123341_() + 0.5 - mob.m_20185_(),
					hideSpot.m_123342_() - mob.m_20186_(),
					hideSpot.m_123343_() + 0.5 - mob.m_20189_());
			// Guards against normalizing a zero vector when the mob already stands on the
			// spot.
			if (toHide.m_82556_() > 1e-6) {
				targetDir = toHide.m_82541_();
			}
		}

		// If no hiding spot is known yet, flee directly from player
		if (targetDir == null) {
			Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0, mob.m_20189_() - player.m_20189_());
			// Same guard for a mob directly above or below the player.
			if (fleeDir.m_82556_() < 1e-6) {
				// If at same position, go in player's look direction reverse
				Vec3 look = player.m_20252_(1.0F).m_82541_();
				fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
			}
			targetDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
		}

		// Low chance to burrow when near player
		if (preferDescend && dist < 20.0 && Math.random() < 0.15) {
			BlockPos below = mob.m_20183_().m_7495_();
			if (level.m_46749_(below)) {
				BlockState bs = level.m_8055_(below);
				if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
					data.m_128379_(KEY_BURROWING, true);
					// Returning skips this tick's movement. From the next tick on, handleBurrowing
					// runs instead.
					return;
				}
			}
		}

		// Disable AI and pass through blocks while fleeing
		mob.m_21557_(true);
		mob.m_20242_(false);
		mob.f_19794_ = true;
		
		// Running behavior - smoother movement
		double speedFactor = NOCLIP_SPEED;
		
		// Check if entity should be on ground or falling
		boolean onGround = true;
		BlockPos belowPos = mob.m_20183_().m_7495_();
		if (level.m_46749_(belowPos)) {
			BlockState belowState = level.m_8055_(belowPos);
			onGround = !belowState.m_60795_();
		}
		
		// Apply gravity if not on ground, otherwise stick to ground
		double currentVelY = mob.m_20184_().f_82480_;
		double newVelY;
		if (onGround) {
			// Stick to ground
			newVelY = 0.0;
		} else {
			// Falling - apply gravity
			newVelY = currentVelY - GRAVITY * 0.5;
		}
		
		// 0.6 blocks per tick horizontally is 12 blocks per second at 20 ticks per second.
		Vec3 motion = new Vec3(targetDir.f_82479_ * speedFactor, newVelY, targetDir.f_82481_ * speedFactor);
		mob.m_20256_(motion);
		
		// Smooth position update
		double newX = mob.m_20185_() + motion.f_82479_;
		double newY = mob.m_20186_() + motion.f_82480_;
		double newZ = mob.m_20189_() + motion.f_82481_;
		mob.m_6021_(newX, newY, newZ);

		// If fled for too long, despawn
		if (data.m_128441_(KEY_RUN_START)) {
			long runStart = data.m_128454_(KEY_RUN_START);
			if (now - runStart >= RUN_DURATION_TICKS) {
				mob.m_146870_();
				return;
			}
		} else {
			data.m_128356_(KEY_RUN_START, now);
		}
	}

	/**
	 * Burrow-in behavior (rare)
	 */
	private static void handleBurrowing(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		mob.f_19794_ = true;
		
		// Move downward into ground - going down is key
		Vec3 motion = new Vec3(0, -BURROW_SPEED, 0);
		mob.m_20256_(motion);
		double newY = mob.m_20186_() + motion.f_82480_;
		// At 0.35 per tick, getting 10 blocks below a player standing on the same level takes
		// about 29 ticks.
		mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

		// If reached sufficiently below player or bedrock, despawn
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);
		
		if (!hasLOS && dist > 12.0) {
			mob.m_146870_();
			return;
		}

		if (mob.m_20186_() < player.m_20186_() - 10.0 || mob.m_20183_().m_123342_() <= 1) {
			mob.m_146870_();
			return;
		}

		if (!data.m_128441_(KEY_RUN_START)) {
			data.m_128356_(KEY_RUN_START, now);
		} else {
			long started = data.m_128454_(KEY_RUN_START);
			if (now - started >= RUN_DURATION_TICKS) {
				mob.m_146870_();
				return;
			}
		}
	}

	/**
	 * Find best hiding spot considering height, light level, and distance
	 */
	private static BlockPos findBestHidingSpot(Mob mob, Player player, ServerLevel level, boolean preferDescend) {
		BlockPos mobPos = mob.m_20183_();
		BlockPos bestSpot = null;
		double bestScore = -1000.0;

		// The box is 21 by 6 by 21, or 2646 cells. Every air cell over a non-air block gets a
		// raytrace while scoring, once per 8 ticks per fleeing mob.
		for (int dx = (int) -HIDE_SEARCH_RADIUS; dx <= HIDE_SEARCH_RADIUS; dx++) {
			for (int dy = -3; dy <= 2; dy++) {
				for (int dz = (int) -HIDE_SEARCH_RADIUS; dz <= HIDE_SEARCH_RADIUS; dz++) {
					BlockPos testPos = mobPos.m_7918_(dx, dy, dz);
					if (!level.m_46749_(testPos))
						continue;

					BlockState state = level.m_8055_(testPos);
					if (!state.m_60795_())
						continue;

					BlockPos below = testPos.m_7495_();
					if (!level.m_46749_(below))
						continue;

					BlockState belowState = level.m_8055_(below);
					if (belowState.m_60795_())
						continue;

					// Calculate score for this position
					double score = evaluateHidingSpot(testPos, mob.m_20182_(), player, level, preferDescend);
					if (score > bestScore) {
						bestScore = score;
						bestSpot = testPos;
					}
				}
			}
		}

		// Only a positive best score is used. The -1000 start leaves null when no cell qualifies.
		return bestScore > 0.0 ? bestSpot : null;
	}

	/**
	 * Evaluate hiding spot based on: light level, height, distance from player, cover from player's view
	 */
	private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player player, ServerLevel level,
			boolean preferDescend) {
		Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
		Vec3 playerPos = player.m_20182_();

		// Base: distance from player (farther = better), capped at 6 distance points
		double distToPlayer = spotVec.m_82554_(playerPos);
		// A spot 24 blocks from the player scores 2. Reaching the cap of 6 would need 72 blocks.
		double distScore = Math.min(distToPlayer / 12.0, 6.0);

		// Penalty if too far from mob
		double distFromMob = spotVec.m_82554_(mobPos);
		if (distFromMob > HIDE_SEARCH_RADIUS * 0.75)
			distScore -= 4.0;

		// Cover check: raytrace from player to spot (if blocked, it's covered)
		Vec3 playerEye = new Vec3(playerPos.f_82479_, player.m_20188_(), playerPos.f_82481_);
		ClipContext ctx = new ClipContext(playerEye, spotVec, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, player);
		HitResult hit = level.m_45547_(ctx);
		double coverScore = 0.0;
		// A blocked ray adds 12, which outweighs the 4 point far-from-mob penalty, the light bonus
		// and most height bonuses, so covered spots almost always win.
		if (hit.m_6662_() == HitResult.Type.BLOCK) {
			coverScore = 12.0;
		}

		// Light level: prefer darker spots
		int lightLevel = level.m_46803_(spot);
		double lightScore = 0.0;
		if (lightLevel <= MAX_LIGHT_LEVEL) {
			lightScore = 3.0;
		}

		// Height: if preferDescend, prefer lower positions
		double heightScore = 0.0;
		if (preferDescend) {
			// The spot is measured at its centre, half a block up. A cell at the mob's own level
			// gives -0.5 and no bonus, while a cell 3 below gives 2.5 and a 6.25 bonus.
			double yDiff = mobPos.f_82480_ - spotVec.f_82480_;
			if (yDiff > 0) {
				heightScore = yDiff * 2.5;
			}
		}

		return distScore + coverScore + heightScore + lightScore;
	}

	/**
	 * Enters the running state by resetting the run timer, the hide counter and the despawn flag.
	 * KEY_HIDDEN_START is left as it is.
	 */
	private static void startRunning(Mob mob, CompoundTag data, long now) {
		data.m_128379_(KEY_RUNNING, true);
		data.m_128356_(KEY_RUN_START, now);
		data.m_128405_(KEY_HIDE_CHECK, 0);
		mob.m_21557_(true);
		mob.m_20242_(false);
		data.m_128379_(KEY_DESPAWN_STARTED, false);
	}
}
