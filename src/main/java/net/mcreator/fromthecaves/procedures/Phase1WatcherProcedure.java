package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Spawns rare watcher mobs near players in phases 1 and 2, then runs each one through a state
 * machine kept in its persistent data: staring, then stalking, then retreating or phasing out,
 * then discarded.
 */
@Mod.EventBusSubscriber
public class Phase1WatcherProcedure {
	// Spawn probability + ranges
	private static final double BASE_PROB = 0.00005D; // ultra-rare per player-tick
	/**
	 * Upper bound handed to ChunkTensionProcedure.rollDynamicProbability together with BASE_PROB.
	 * It should stay at or above BASE_PROB.
	 */
	private static final double MAX_PROB = 0.00009D;
	/**
	 * Every finder that calls isPositionValid rejects spots closer than MIN_DIST or farther than
	 * MAX_DIST, counting both ends as inside.
	 */
	private static final double MIN_DIST = 10.0D;
	private static final double MAX_DIST = 50.0D;

	// Behaviour/timing
	private static final double DETECTION_RANGE = 70.0D; // maximum detection distance
	private static final double APPROACH_TRIGGER_DIST = 6.0D; // how close to player to start stalking
	private static final int STARE_DURATION_TICKS = 20; // 1 seconds of staring to start stalking

	// Movement speeds
	private static final double STALK_SPEED = 0.25D; // really slow, creepy stalking
	private static final double RETREAT_SPEED = 0.55D; // faster retreat when seen

	// Retreat / despawn
	private static final int RETREAT_DURATION_TICKS = 160; // 8 seconds

	// Special abilities
	private static final double TELEPORT_CHANCE = 0.12D;
	private static final int TELEPORT_COOLDOWN = 120; // 6 seconds between teleport attempts

	// Hiding spots
	private static final double BEHIND_WALL_CHANCE = 0.20D;
	/**
	 * The six hiding-spot chances add up to 1.0, which determineSpawnType treats as the whole
	 * roll. Raising one without lowering another takes share away from the entries checked after
	 * it.
	 */
	private static final double IN_SHADOWS_CHANCE = 0.25D;
	private static final double UPSIDE_DOWN_CHANCE = 0.15D;
	private static final double IN_WATER_CHANCE = 0.10D;
	private static final double NEAR_STAIRS_CHANCE = 0.12D;
	private static final double CORNER_LURK_CHANCE = 0.18D;

	// Spawn attempts
	private static final int MAX_SPAWN_ATTEMPTS = 20;
	/**
	 * Other light limits are built from this one: ceilings allow 8, teleport targets 7, stairs 6
	 * and corners 5. findPositionBehindWall uses a fixed 7.
	 */
	private static final int MAX_LIGHT_LEVEL = 4;

	// Phase out (disappearing when far from player)
	private static final double PHASE_OUT_DISTANCE = 40.0D; // distance from player to phase out
	private static final int PHASE_OUT_TICKS = 60; // 3 seconds to fade out

	// NBT keys
	private static final String KEY_SPAWN_TIME = "stalker_spawnTime";
	private static final String KEY_STARE_START = "stalker_stareStart";
	private static final String KEY_STALKING = "stalker_stalking";
	private static final String KEY_RETREATING = "stalker_retreating";
	private static final String KEY_RETREAT_START = "stalker_retreatStart";
	private static final String KEY_LAST_TELEPORT = "stalker_lastTeleport";
	private static final String KEY_PHASE_OUT_START = "stalker_phaseOutStart";
	private static final String KEY_PHASING = "stalker_phasing";
	private static final String KEY_SPAWN_TYPE = "stalker_spawnType";
	private static final String KEY_TARGET_POS = "stalker_targetPos";
	private static final String KEY_INVERTED = "stalker_inverted";

	// Spawn type behind the position last returned by findOptimalStalkerSpawn
	private static String lastSpawnType = "normal";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Only END is handled, so the spawn roll happens once per player tick rather than twice.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		// The ServerLevel cast below depends on this client-side return.
		if (player.m_9236_().m_5776_())
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();

		// This coordinate check runs before the phase lookup and the probability roll, so players
		// at or above 50 cost nothing further.
		if (player.m_20186_() >= 50)
			return;

		// Get current phase - only spawn in Phase 1 and Phase 2
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 1 && phase != 2)
			return;

		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "Phase1Watcher"))
			return;

		// Choose entity
		EntityType<?> chosenEntity = chooseRandomStalkerEntity(phase);

		// Find optimal spawn position (prioritize hiding spots)
		BlockPos spawnPos = findOptimalStalkerSpawn(level, player, chosenEntity);
		if (spawnPos == null)
			return;

		// The cast assumes every type chooseRandomStalkerEntity can return is a Mob.
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		if (mob == null)
			return;

		// Basic config

		mob.m_20242_(false);
		mob.m_21557_(false);
		mob.m_21530_();
		mob.f_19794_ = false; // Enable physics

		// Make the mob look at player
		makeEntityLookAtPlayer(mob, player);

		// Store state
		CompoundTag data = mob.getPersistentData();
		// onMobTick ignores mobs without this marker, so other spawns of the same entity types are
		// never driven by this class.
		data.m_128379_("phase1watcher_mob", true);
		// onMobTick also requires this key before doing anything. It is the base for the 800-tick
		// despawn roll.
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());

		// Initialize stalker state
		data.m_128379_(KEY_STALKING, false);
		data.m_128379_(KEY_RETREATING, false);
		data.m_128379_(KEY_PHASING, false);
		data.m_128473_(KEY_STARE_START);
		data.m_128473_(KEY_RETREAT_START);
		// With 0 stored, the first teleport is allowed as soon as game time is at least
		// TELEPORT_COOLDOWN.
		data.m_128356_(KEY_LAST_TELEPORT, 0L);

		// Determine and store spawn type for special behaviors
		String spawnType = lastSpawnType;
		data.m_128359_(KEY_SPAWN_TYPE, spawnType);

		// Handle upside-down spawn
		if (spawnType.equals("upside_down")) {
			// Inverted mobs have gravity handling switched in handleStaringBehavior so they hold
			// their position.
			data.m_128379_(KEY_INVERTED, true);
		} else {
			data.m_128379_(KEY_INVERTED, false);
		}
	}

	/**
	 * Phase 2 splits 40/35/25 between eyes, large shadow and spider. Phase 1 splits 40/60 and
	 * never picks the large shadow.
	 */
	private static EntityType<?> chooseRandomStalkerEntity(int phase) {
		// Higher chance for stalker shadows in phase 2
		double roll = Math.random();
		if (phase == 2) {
			if (roll < 0.40D) {
				return FromTheCavesModEntities.WATCHEYES.get();
			} else if (roll < 0.75D) {
				return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
			} else {
				return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
			}
		} else {

			if (roll < 0.40D) {
				return FromTheCavesModEntities.WATCHEYES.get();
			} else {
				return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
			}
		}
	}

	/**
	 * Cumulative roll. For example, 0.5 fails the 0.20 and 0.45 thresholds and lands under 0.60,
	 * which gives "upside_down".
	 */
	private static String determineSpawnType() {
		double totalChance = 1.0;
		double randomValue = Math.random() * totalChance;

		double cumulative = 0.0;
		cumulative += BEHIND_WALL_CHANCE;
		if (randomValue < cumulative)
			return "behind_wall";

		cumulative += IN_SHADOWS_CHANCE;
		if (randomValue < cumulative)
			return "shadows";

		cumulative += UPSIDE_DOWN_CHANCE;
		if (randomValue < cumulative)
			return "upside_down";

		cumulative += IN_WATER_CHANCE;
		if (randomValue < cumulative)
			return "water";

		cumulative += NEAR_STAIRS_CHANCE;
		if (randomValue < cumulative)
			return "stairs";

		cumulative += CORNER_LURK_CHANCE;
		if (randomValue < cumulative)
			return "corner";

		return "normal";
	}

	/**
	 * Tries the single finder that matches a fresh spawn-type roll, then falls back to sampling a
	 * ring. It returns null when the last step finds no ground either.
	 */
	private static BlockPos findOptimalStalkerSpawn(ServerLevel level, Player player, EntityType<?> entityType) {
		String spawnType = determineSpawnType();
		lastSpawnType = spawnType;

		// Try to find special hiding spots first
		if (spawnType.equals("behind_wall")) {
			BlockPos spot = findPositionBehindWall(level, player);
			if (spot != null)
				return spot;
		}

		if (spawnType.equals("shadows")) {
			BlockPos spot = findDarkSpot(level, player);
			if (spot != null)
				return spot;
		}

		if (spawnType.equals("upside_down")) {
			BlockPos spot = findCeilingPosition(level, player);
			if (spot != null)
				return spot;
		}

		if (spawnType.equals("water")) {
			BlockPos spot = findPositionInWater(level, player);
			if (spot != null)
				return spot;
		}

		if (spawnType.equals("stairs")) {
			BlockPos spot = findPositionNearStairs(level, player);
			if (spot != null)
				return spot;
		}

		if (spawnType.equals("corner")) {
			BlockPos spot = findCornerLurkPosition(level, player);
			if (spot != null)
				return spot;
		}

		lastSpawnType = "normal";
		// Fallback to normal spawning at distance
		for (int i = 0; i < MAX_SPAWN_ATTEMPTS; i++) {
			double angle = Math.random() * Math.PI * 2.0;
			// Distance is uniform in [10, 50), so the sample lands in a ring around the player.
			double distance = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));

			double x = player.m_20185_() + Math.cos(angle) * distance;
			double z = player.m_20189_() + Math.sin(angle) * distance;

			BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
			if (testPos == null)
				continue;

			// The last few attempts accept brighter spots
			int lightLevel = level.m_46803_(testPos);
			if (lightLevel > MAX_LIGHT_LEVEL && i < MAX_SPAWN_ATTEMPTS - 5)
				continue;

			if (isPositionValid(level, testPos, player))
				return testPos;
		}

		// Final fallback
		double angle = Math.random() * Math.PI * 2.0;
		double distance = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));
		return findSuitableGroundPosition(level, BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * distance, player.m_20186_(),
				player.m_20189_() + Math.sin(angle) * distance));
	}

	/**
	 * Walks along the look direction for a solid block, then tries 1 to 4 steps further along the
	 * same line for a valid grounded spot with light of 7 or less.
	 */
	private static BlockPos findPositionBehindWall(ServerLevel level, Player player) {
		// Get player's look direction and find walls in front
		net.minecraft.world.phys.Vec3 lookVec = player.m_20252_(1.0F).m_82541_();

		// Only the horizontal parts of the 3D unit look vector are used. Looking 60 degrees up
		// halves them, so the 8 to 25 range covers only about 4 to 12.5 blocks.
		for (int distance = 8; distance <= 25; distance++) {
			BlockPos checkPos = BlockPos.m_274561_(player.m_20185_() + (lookVec.f_82479_ * distance), player.m_20186_(),
					player.m_20189_() + (lookVec.f_82481_ * distance));

			if (!level.m_46749_(checkPos))
				continue;

			BlockState state = level.m_8055_(checkPos);
			if (state.m_280296_() && !state.m_60713_(Blocks.f_50752_)) {
				// Found a wall, now find air space behind it
				net.minecraft.world.phys.Vec3 normalized = lookVec.m_82541_();

				for (int behindDist = 1; behindDist <= 4; behindDist++) {
					BlockPos behindPos = BlockPos.m_274561_(checkPos.m_123341_() + (normalized.f_82479_ * behindDist),
							checkPos.m_123342_(), checkPos.m_123343_() + (normalized.f_82481_ * behindDist));

					BlockPos groundPos = findSuitableGroundPosition(level, behindPos);
					if (groundPos != null && isPositionValid(level, groundPos, player)) {
						int lightLevel = level.m_46803_(groundPos);
						if (lightLevel <= 7) {
							return groundPos;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Makes 25 ring samples with a strict light limit of 4, which never relaxes, unlike the
	 * fallback loop.
	 */
	private static BlockPos findDarkSpot(ServerLevel level, Player player) {
		for (int i = 0; i < 25; i++) {
			double angle = Math.random() * Math.PI * 2.0;
			double distance = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));

			double x = player.m_20185_() + Math.cos(angle) * distance;
			double z = player.m_20189_() + Math.sin(angle) * distance;

			BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
			if (testPos == null)
				continue;

			int lightLevel = level.m_46803_(testPos);
			if (lightLevel <= MAX_LIGHT_LEVEL && isPositionValid(level, testPos, player)) {
				return testPos;
			}
		}
		return null;
	}

	/**
	 * Tests only one random column 10 to 30 blocks away. It scans upward from 3 to 15 above the
	 * player and returns the first air block directly under a solid one.
	 */
	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0;
		double distance = MIN_DIST + (Math.random() * 20.0);

		double x = player.m_20185_() + Math.cos(angle) * distance;
		double z = player.m_20189_() + Math.sin(angle) * distance;

		// Look for solid ceiling
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 15, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(x, y, z);
			BlockPos abovePos = testPos.m_7494_();

			if (!level.m_46749_(testPos) || !level.m_46749_(abovePos))
				continue;

			BlockState currentState = level.m_8055_(testPos);
			BlockState aboveState = level.m_8055_(abovePos);

			// Need air below, solid block above
			if (currentState.m_60795_() && aboveState.m_280296_() && !aboveState.m_60713_(Blocks.f_50752_)) {
				int lightLevel = level.m_46803_(testPos);
				if (lightLevel <= MAX_LIGHT_LEVEL + 4) { // Slightly higher light tolerance for ceilings
					return testPos;
				}
			}
		}
		return null;
	}

	/**
	 * Makes 20 samples 10 to 25 blocks out, each checking 6 heights from 3 below to 2 above. It
	 * needs the block matched below with a non-air block under it, and the distance must stay
	 * within MIN_DIST..MAX_DIST.
	 */
	private static BlockPos findPositionInWater(ServerLevel level, Player player) {
		for (int i = 0; i < 20; i++) {
			double angle = Math.random() * Math.PI * 2.0;
			double distance = MIN_DIST + (Math.random() * 15.0);

			double x = player.m_20185_() + Math.cos(angle) * distance;
			double z = player.m_20189_() + Math.sin(angle) * distance;

			for (int yOffset = -3; yOffset <= 2; yOffset++) {
				BlockPos testPos = BlockPos.m_274561_(x, player.m_20186_() + yOffset, z);
				if (!level.m_46749_(testPos))
					continue;

				BlockState testState = level.m_8055_(testPos);
				if (testState.m_60713_(Blocks.f_49990_)) {
					// Check if there's a non-air block below
					BlockPos belowPos = testPos.m_7495_();
					if (level.m_46749_(belowPos) && !level.m_8055_(belowPos).m_60795_()) {
						double distToPlayer = Math.sqrt(testPos.m_203193_(player.m_20182_()));
						if (distToPlayer >= MIN_DIST && distToPlayer <= MAX_DIST) {
							return testPos;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches square shells from radius 5 outward, so the nearest stairs win. Unlike the other
	 * finders there is no MIN_DIST check, so a result can be 5 blocks away.
	 */
	private static BlockPos findPositionNearStairs(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		for (int distance = 5; distance <= 18; distance++) {
			for (int x = -distance; x <= distance; x++) {
				for (int y = -3; y <= 3; y++) {
					for (int z = -distance; z <= distance; z++) {
						// Only shell cells pass this test. That is 8 times the radius per layer,
						// 9016 block reads across radii 5 to 18 and 7 layers, out of about 62800
						// loop iterations.
						if (Math.abs(x) == distance || Math.abs(z) == distance) {
							BlockPos checkPos = playerPos.m_7918_(x, y, z);
							if (!level.m_46749_(checkPos))
								continue;

							BlockState state = level.m_8055_(checkPos);
							if (state.m_60734_() instanceof StairBlock) {
								// Found stairs, find position near them
								for (int stairOffset = 1; stairOffset <= 3; stairOffset++) {
									BlockPos spawnPos = checkPos.m_7918_(0, stairOffset, 0);
									if (isPositionValidForSpawn(level, spawnPos)) {
										int light = level.m_46803_(spawnPos);
										if (light <= MAX_LIGHT_LEVEL + 2) {
											return spawnPos;
										}
									}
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
	 * Makes one attempt only, 10 to 28 blocks out. A corner means at least 2 of the 4 side
	 * neighbours are solid, with light of 5 or less.
	 */
	private static BlockPos findCornerLurkPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0;
		double distance = MIN_DIST + (Math.random() * 18.0);

		double x = player.m_20185_() + Math.cos(angle) * distance;
		double z = player.m_20189_() + Math.sin(angle) * distance;

		BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(x, player.m_20186_(), z));
		if (testPos == null)
			return null;

		// Check if it's in a corner (has walls on 2 sides)
		int walls = 0;
		int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

		for (int[] dir : directions) {
			BlockPos wallCheck = testPos.m_7918_(dir[0], 0, dir[1]);
			if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
				walls++;
			}
		}

		if (walls >= 2 && isPositionValid(level, testPos, player)) {
			int lightLevel = level.m_46803_(testPos);
			if (lightLevel <= MAX_LIGHT_LEVEL + 1) {
				return testPos;
			}
		}

		return null;
	}

	/**
	 * Checks the block alone, with no headroom or distance test, unlike isPositionValid.
	 */
	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos))
			return false;

		BlockState state = level.m_8055_(pos);
		return (state.m_60795_() || state.m_60713_(Blocks.f_49990_));
	}

	/**
	 * Scans 9 levels top-down, from 3 above the start to 5 below, so the highest air-over-solid
	 * cell in that window wins. It returns null when none qualifies.
	 */
	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos pos = start.m_122032_();

		for (int y = 3; y >= -5; --y) {
			pos.m_122178_(start.m_123341_(), start.m_123342_() + y, start.m_123343_());

			if (!level.m_46749_(pos))
				continue;

			BlockState currentState = level.m_8055_(pos);
			BlockState belowState = level.m_8055_(pos.m_7495_());

			if (currentState.m_60795_() && !belowState.m_60795_() && belowState.m_280296_()) {
				return pos.m_7949_();
			}
		}

		return null;
	}

	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		if (!level.m_46749_(pos))
			return false;

		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_() && !state.m_60713_(Blocks.f_49990_))
			return false;

		BlockPos abovePos = pos.m_7494_();
		// An unloaded block above counts as clear.
		if (level.m_46749_(abovePos) && !level.m_8055_(abovePos).m_60795_())
			return false;

		double distance = Math.sqrt(pos.m_203193_(player.m_20182_()));
		return !(distance < MIN_DIST || distance > MAX_DIST);
	}

	/**
	 * The yaw is the atan2 angle minus 90. For a player straight along +z (dx 0, dz 1) that gives
	 * 90 − 90 = 0.
	 */
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();

		float yaw = (float) (Math.atan2(dz, dx) * (180D / Math.PI)) - 90.0F;
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;

		// Calculate pitch
		double dy = player.m_20188_() - mob.m_20188_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		float pitch = (float) -(Math.atan2(dy, horizontalDist) * (180D / Math.PI));
		mob.m_146926_(pitch);
	}

	/**
	 * State order is phasing, then retreating, then staring, then stalking, so only one handler
	 * runs each tick.
	 */
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;

		// Check if this is a stalker type
		EntityType<?> type = mob.m_6095_();
		if (!(type.equals(FromTheCavesModEntities.WATCHEYES.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())))
			return;

		if (mob.m_9236_().f_46443_)
			return;
		ServerLevel level = (ServerLevel) mob.m_9236_();

		CompoundTag data = mob.getPersistentData();
		if (!data.m_128471_("phase1watcher_mob"))
			return;

		// Skip if escaping house corner
		if (data.m_128471_("hcs_houseCorner"))
			return;

		// Skip if in jumpscare
		if (data.m_128471_("jumpscare_mob"))
			return;

		if (!data.m_128441_(KEY_SPAWN_TIME))
			return;

		long now = level.m_46467_();

		// Find nearest player
		Player player = level.m_45930_(mob, DETECTION_RANGE);
		if (player == null) {
			// No player nearby, mob despawns
			mob.m_146870_();
			return;
		}

		double distToPlayer = mob.m_20270_(player);

		// Check states
		boolean isStalking = data.m_128471_(KEY_STALKING);
		boolean isRetreating = data.m_128471_(KEY_RETREATING);
		boolean isPhasing = data.m_128471_(KEY_PHASING);
		boolean isInverted = data.m_128471_(KEY_INVERTED);

		// Handle phasing (disappearing)
		if (isPhasing) {
			handlePhasingOut(mob, data, level, player, now);
			return;
		}

		// Handle retreating
		if (isRetreating) {
			handleRetreatBehavior(mob, data, level, player, now);
			return;
		}

		// Not stalking yet - wait and observe the player
		if (!isStalking) {
			handleStaringBehavior(mob, data, level, player, now, distToPlayer, isInverted);
			return;
		}

		// Stalking mode - approach player slowly
		handleStalkingBehavior(mob, data, level, player, now, distToPlayer);
	}

	private static void handleStaringBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now,
			double distToPlayer, boolean isInverted) {
		// Always look at player
		makeEntityLookAtPlayer(mob, player);

		// Upside-down spawns hang from the ceiling
		if (isInverted) {
			mob.m_20242_(true); // Ensure it stays in place
		}

		// Zero horizontal velocity while staring
		Vec3 vel = mob.m_20184_();
		mob.m_20334_(0.0, vel.f_82480_, 0.0);

		// If player gets close, start stalking immediately
		if (distToPlayer <= APPROACH_TRIGGER_DIST) {
			startStalking(mob, data, now);
			return;
		}

		// Player entered spawn area - check if looking at the entity
		boolean playerCanSeeMob = player.m_142582_(mob);

		// Get player look direction
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();

		// Calculate direction to mob
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(),
				mob.m_20189_() - player.m_20189_());

		// Guards the normalization below against a zero-length vector.
		if (toMob.m_82553_() == 0) {
			data.m_128473_(KEY_STARE_START);
			return;
		}

		Vec3 toMobNorm = toMob.m_82541_();

		// Check if player is looking at the mob (roughly)
		double dotProduct = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_
				+ playerLook.f_82481_ * toMobNorm.f_82481_;
		// A dot product above 0.88 means the mob is within about 28 degrees of the look direction.
		boolean isPlayerLookingAt = dotProduct > 0.88 && playerCanSeeMob; // Need both looking AND clear line of sight

		if (isPlayerLookingAt) {
			// The first looking tick records the start. Stalking begins after 20 unbroken ticks,
			// and any tick spent looking away clears the timer.
			if (!data.m_128441_(KEY_STARE_START)) {
				data.m_128356_(KEY_STARE_START, now);
			} else {
				long stareStart = data.m_128454_(KEY_STARE_START);
				if (now - stareStart >= STARE_DURATION_TICKS) {
					// Player stared long enough - start stalking slowly
					startStalking(mob, data, now);
					return;
				}
			}
		} else {
			// Player not looking - reset stare timer and continue waiting
			data.m_128473_(KEY_STARE_START);

			// 1% chance to start stalking when player isn't looking
			if (Math.random() < 0.01) {
				startStalking(mob, data, now);
			}
		}

		// Random chance to despawn if it's been a while and no LOS
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// After 800 ticks (40 seconds), each unseen tick has a 1.5% chance to discard.
		if (now - spawnTime > 800 && Math.random() < 0.015 && !playerCanSeeMob) {
			// Despawn after ~40 seconds if not being observed
			mob.m_146870_();
			return;
		}

		// Try special abilities
		trySpecialAbilities(mob, data, level, player, now, playerCanSeeMob);
	}

	private static void handleStalkingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now,
			double distToPlayer) {
		boolean playerCanSeeMob = player.m_142582_(mob);

		// Immediate retreat if player sees it
		if (playerCanSeeMob && distToPlayer < 25.0D) {
			startRetreating(mob, data, now);
			return;
		}

		// Slow, creepy stalking movement
		Vec3 toward = new Vec3(player.m_20185_() - mob.m_20185_(), 0.0, player.m_20189_() - mob.m_20189_());
		if (toward.m_82556_() < 1e-6)
			return;

		Vec3 dir = toward.m_82541_();

		// Disable AI and collision so the manual movement below drives the mob
		mob.m_21557_(true);
		mob.f_19794_ = true;

		// Set velocity and move the mob manually
		Vec3 currentMotion = new Vec3(dir.f_82479_ * STALK_SPEED, mob.m_20184_().f_82480_ * 0.8, dir.f_82481_ * STALK_SPEED);

		mob.m_20256_(currentMotion);

		double newX = mob.m_20185_() + currentMotion.f_82479_;
		double newY = mob.m_20186_() + currentMotion.f_82480_;
		double newZ = mob.m_20189_() + currentMotion.f_82481_;

		// The position is set directly while collision is off, so the mob passes through blocks.
		mob.m_6021_(newX, newY, newZ);

		// Make mob face the player at all times
		makeEntityLookAtPlayer(mob, player);

		// Disappear once close and still not looked at
		if (distToPlayer <= 8.0D && !playerCanSeeMob) {
			data.m_128379_(KEY_PHASING, true);
			data.m_128356_(KEY_PHASE_OUT_START, now);
			return;
		}

		// Try teleporting considerations
		trySpecialAbilities(mob, data, level, player, now, playerCanSeeMob);
	}

	/**
	 * At 0.55 blocks per tick, the 160-tick retreat covers up to about 88 blocks before the
	 * discard.
	 */
	private static void handleRetreatBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// Move away from player
		Vec3 away = new Vec3(mob.m_20185_() - player.m_20185_(), 0.0, mob.m_20189_() - player.m_20189_());
		if (away.m_82556_() < 1e-6) {
			// If exactly on top of player (rare), move opposite to where the player is looking
			net.minecraft.world.phys.Vec3 look = player.m_20252_(1.0F).m_82541_();
			away = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
		}

		Vec3 dir = new Vec3(away.f_82479_, 0.0, away.f_82481_).m_82541_();

		// Disable AI and collision for the manual retreat movement
		mob.m_21557_(true);
		mob.f_19794_ = true;
		Vec3 currentMotion = new Vec3(dir.f_82479_ * RETREAT_SPEED, mob.m_20184_().f_82480_ * 0.8, dir.f_82481_ * RETREAT_SPEED);
		mob.m_20256_(currentMotion);

		double newX = mob.m_20185_() + currentMotion.f_82479_;
		double newY = mob.m_20186_() + currentMotion.f_82480_;
		double newZ = mob.m_20189_() + currentMotion.f_82481_;
		mob.m_6021_(newX, newY, newZ);

		// After retreat duration, discard
		long retreatStart = data.m_128454_(KEY_RETREAT_START);
		if (now - retreatStart >= RETREAT_DURATION_TICKS) {
			mob.m_146870_();
			return;
		}

		boolean playerCanSee = player.m_142582_(mob);
		double distToPlayer = mob.m_20270_(player);

		// If far enough and unseen, phase out immediately
		if (!playerCanSee && distToPlayer > PHASE_OUT_DISTANCE) {
			data.m_128379_(KEY_PHASING, true);
			data.m_128356_(KEY_PHASE_OUT_START, now);
			return;
		}
	}

	private static void handlePhasingOut(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// Freeze movement
		mob.m_20334_(0, 0, 0);
		mob.m_21557_(true);

		long phaseStart = data.m_128454_(KEY_PHASE_OUT_START);
		long elapsed = now - phaseStart;

		// Bursts fire at elapsed 0, 5, up to 60, which is 13 bursts of 3 particles. A tick missed
		// on a multiple of 5 skips that burst.
		if (elapsed % 5 == 0) {
			level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 3, 0.3, 0.5, 0.3, 0.01);
		}

		// After phase out duration, discard
		if (elapsed >= PHASE_OUT_TICKS) {
			mob.m_146870_();
			return;
		}

		// If player looks at it during phasing, it vanishes immediately
		boolean playerCanSee = player.m_142582_(mob);
		// Being seen while phasing cuts the fade short.
		if (playerCanSee) {
			mob.m_146870_();
			return;
		}
	}

	private static void trySpecialAbilities(Mob mob, CompoundTag data, ServerLevel level, Player player, long now,
			boolean playerCanSeeMob) {
		// Teleport ability
		long lastTeleport = data.m_128454_(KEY_LAST_TELEPORT);
		// Teleporting needs 120 ticks since the last attempt, the mob unseen, and a 12% roll. The
		// timestamp is updated even when no target is found, so a failed attempt also starts the
		// cooldown.
		if (now - lastTeleport >= TELEPORT_COOLDOWN && !playerCanSeeMob && Math.random() < TELEPORT_CHANCE) {

			attemptTeleportBehindPlayer(mob, player, level);
			data.m_128356_(KEY_LAST_TELEPORT, now);
		}
	}

	/**
	 * Targets 8 to 16 blocks opposite the horizontal look direction, on ground with light of 7 or
	 * less. Otherwise the mob stays where it is.
	 */
	private static void attemptTeleportBehindPlayer(Mob mob, Player player, ServerLevel level) {
		// Get player's look direction
		net.minecraft.world.phys.Vec3 lookVec = player.m_20252_(1.0F).m_82541_();

		// Calculate position behind player
		net.minecraft.world.phys.Vec3 behindVec = new net.minecraft.world.phys.Vec3(-lookVec.f_82479_, 0, -lookVec.f_82481_)
				.m_82541_();

		// Pick a random distance behind the player
		double distance = 8.0 + Math.random() * 8.0;
		double targetX = player.m_20185_() + (behindVec.f_82479_ * distance);
		double targetZ = player.m_20189_() + (behindVec.f_82481_ * distance);

		BlockPos targetPos = findSuitableGroundPosition(level, BlockPos.m_274561_(targetX, player.m_20186_(), targetZ));

		if (targetPos != null) {
			int lightLevel = level.m_46803_(targetPos);
			if (lightLevel <= MAX_LIGHT_LEVEL + 3) {

				// Spawn teleport effect
				level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 8, 0.3, 0.5, 0.3, 0.03);

				// Teleport
				mob.m_6021_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(), targetPos.m_123343_() + 0.5);

				// Make mob face player
				makeEntityLookAtPlayer(mob, player);

				// Spawn arrival effect
				level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 8, 0.3, 0.5, 0.3, 0.03);
			}
		}
	}

	/**
	 * Clears the stare timer and the retreat flag. Collision is switched off on the first stalking
	 * tick.
	 */
	private static void startStalking(Mob mob, CompoundTag data, long now) {
		data.m_128379_(KEY_STALKING, true);
		data.m_128379_(KEY_RETREATING, false);
		data.m_128473_(KEY_STARE_START);

		// Movement is driven manually, so AI stays off
		mob.m_21557_(true);
	}

	private static void startRetreating(Mob mob, CompoundTag data, long now) {
		data.m_128379_(KEY_RETREATING, true);
		data.m_128379_(KEY_STALKING, false);
		data.m_128356_(KEY_RETREAT_START, now);

		// Disable AI and collision for the manual retreat movement
		mob.m_21557_(true);
		mob.f_19794_ = true;
	}
}
