package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * PHASE 1 DOOR WATCHER SYSTEM
 *
 * CONFIGURABLE VALUES (adjust as needed):
 * - BASE_PROB: Base spawn probability (0.00004)
 * - MIN_DIST: Minimum distance from player to trigger spawn (5 blocks)
 * - MAX_DIST: Maximum distance from player to trigger spawn (20 blocks)
 * - DETECTION_RANGE: System automatically despawns if entity can't find player within this range (40 blocks)
 * - ACTIVATION_DISTANCE: Close proximity distance to trigger flying (2.3 blocks)
 * - ESCAPE_SPEED: Normal flying speed (0.8)
 * - ESCAPE_DOWNWARD_SPEED: Speed multiplier while descending (0.3)
 * - ESCAPE_DURATION_TICKS: How long entity flies away for (100 ticks = 5 seconds)
 * - MAX_LIGHT_LEVEL: Maximum light level for spawning (13)
 *
 * BEHAVIOR:
 * - Spawns next to random doors (closed doors only), on the side away from the player
 * - Always stares at nearest player
 * - Flies away (diagonally downward) when door is opened OR player is close
 * - Active only between 19:00-5:00 (in-game time)
 * - Despawns after flying away, after its lifetime runs out, or when no players are in detection range
 */
@Mod.EventBusSubscriber
public class Phase1DoorWatcherProcedure {

	// ===========================
	// CONFIGURABLE VARIABLES
	// ===========================
	private static final double BASE_PROB = 0.00004;      // Base spawn probability
	private static final double MAX_PROB = 0.00007;       // Maximum spawn probability
	private static final double MIN_DIST = 5.0;
	private static final double MAX_DIST = 20.0;
	private static final double DETECTION_RANGE = 40.0;          // Max distance to look for players
	private static final double ACTIVATION_DISTANCE = 2.3;       // Close distance to trigger fly-away
	private static final double ESCAPE_SPEED = 0.8;              // Escape speed
	private static final double ESCAPE_DOWNWARD_SPEED = 0.3;     // Downward component multiplier
	private static final int ESCAPE_DURATION_TICKS = 100;        // 5 seconds of flying
	private static final int MAX_SPAWN_ATTEMPTS = 15;
	private static final int MAX_LIGHT_LEVEL = 13;
	private static final int DESPAWN_TIME_TICKS = 600;        // 30 seconds after spawn = despawn

	// NBT tag keys
	private static final String KEY_SPAWN_TIME = "doorwatcher_spawnTime";
	private static final String KEY_ACTIVATED = "doorwatcher_activated";
	private static final String KEY_ACTIVATION_TIME = "doorwatcher_activationTime";
	private static final String KEY_DOOR_POS = "doorwatcher_doorPos";
	private static final String KEY_INITIAL_POS_X = "doorwatcher_initialPosX";
	private static final String KEY_INITIAL_POS_Y = "doorwatcher_initialPosY";
	private static final String KEY_INITIAL_POS_Z = "doorwatcher_initialPosZ";
	private static final String KEY_ESCAPE_DIR_X = "doorwatcher_escapeDirX";
	private static final String KEY_ESCAPE_DIR_Y = "doorwatcher_escapeDirY";
	private static final String KEY_ESCAPE_DIR_Z = "doorwatcher_escapeDirZ";
	private static final String KEY_DOOR_FACING_X = "doorwatcher_doorFacingX";
	private static final String KEY_DOOR_FACING_Z = "doorwatcher_doorFacingZ";

	/**
	 * Spawn check: runs every player tick during phase 1 or 2
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player ticks fire in both START and END phases, so filtering to END gives at most one
		// spawn roll per player per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		if (player.m_9236_().m_5776_())
			return;
		// The cast relies on the client-side return above, since only a server level reaches this
		// point.
		ServerLevel level = (ServerLevel) player.m_9236_();

		// Only run during Phase 1 or 2
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 1 && phase != 2)
			return;

		// Only spawn between 19:00 (13000) and 5:00 (23000)
		long time = level.m_46468_() % 24000L;
		// The modulo keeps the window working on later days because the day clock keeps counting
		// past 24000. Both bounds are inclusive.
		if (time < 13000L || time > 23000L)
			return;

		// Use shared dynamic probability roll
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "Phase1DoorWatcher"))
			return;

		// Decide which entity to spawn based on phase
		net.minecraft.world.entity.EntityType<?> chosenEntity = chooseRandomDoorEntity(phase);

		// Find valid door spawn position
		DoorSpawnResult spawnResult = findDoorSpawnPosition(level, player);
		if (spawnResult == null)
			return;

		// Spawn the chosen entity at the determined position
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnResult.spawnPos, MobSpawnType.MOB_SUMMONED);
		if (mob == null)
			return;

		// Gravity and AI on, persistent, physics on
		mob.m_20242_(false);
		mob.m_21557_(false);
		// Persistence stops the usual distance despawn; onMobTick removes the entity itself after
		// its lifetime, after escaping, or when no player is in range.
		mob.m_21530_();
		mob.f_19794_ = false;

		// Make entity look at player
		makeEntityLookAtPlayer(mob, player);

		// Mark as Phase 1 mob (generic phase1doorwatcher key)
		CompoundTag data = mob.getPersistentData();
		// onMobTick ignores door entities without this key, so ones that spawn any other way keep
		// their normal behaviour.
		data.m_128379_("phase1doorwatcher_mob", true);
		// Lifetime is measured against the total tick count, not the day clock used for the time
		// window.
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_ACTIVATED, false);

		// Store door position and facing direction
		data.m_128385_(KEY_DOOR_POS, new int[]{spawnResult.doorPos.m_123341_(),
				spawnResult.doorPos.m_123342_(),
				spawnResult.doorPos.m_123343_()});

		// Store initial position
		data.m_128347_(KEY_INITIAL_POS_X, mob.m_20185_());
		data.m_128347_(KEY_INITIAL_POS_Y, mob.m_20186_());
		data.m_128347_(KEY_INITIAL_POS_Z, mob.m_20189_());

		// Store door's facing direction for escape calculation (horizontal only: X and Z)
		data.m_128405_(KEY_DOOR_FACING_X, spawnResult.doorFacing.m_122436_().m_123341_());
		// A door's FACING is always horizontal, so X and Z are enough to rebuild it.
		data.m_128405_(KEY_DOOR_FACING_Z, spawnResult.doorFacing.m_122436_().m_123343_());
	}

	/**
	 * Result class for door spawn position
	 */
	private static class DoorSpawnResult {
		public final BlockPos spawnPos;
		public final BlockPos doorPos;
		public final Direction doorFacing; // The door's FACING property

		public DoorSpawnResult(BlockPos spawnPos, BlockPos doorPos, Direction doorFacing) {
			this.spawnPos = spawnPos;
			this.doorPos = doorPos;
			this.doorFacing = doorFacing;
		}
	}

	/**
	 * Randomly choose between FROMTHECAVESDOOR or FROMTHECAVESDOOR_2
	 * In Phase 2: Also has a chance to spawn FROMTHECAVESDOOR_3
	 * @param phase The current game phase
	 * @return The EntityType to spawn
	 */
	private static net.minecraft.world.entity.EntityType<?> chooseRandomDoorEntity(int phase) {
		double roll = Math.random();

		if (phase == 2) {
			// Phase 2: roughly a third each for the three doors
			if (roll < 0.33) {
				return FromTheCavesModEntities.FROMTHECAVESDOOR.get();
			} else if (roll < 0.66) {
				return FromTheCavesModEntities.FROMTHECAVESDOOR_2.get();
			} else {
				return FromTheCavesModEntities.FROMTHECAVESDOOR_3.get();
			}
		} else {
			// Phase 1: 50/50 between the two doors
			if (roll < 0.5) {
				return FromTheCavesModEntities.FROMTHECAVESDOOR.get();
			} else {
				return FromTheCavesModEntities.FROMTHECAVESDOOR_2.get();
			}
		}
	}

	/**
	 * Find a valid spawn position next to a door
	 * @return DoorSpawnResult with spawn position, door position, and door facing direction, or null if no position found
	 */
	private static DoorSpawnResult findDoorSpawnPosition(ServerLevel level, Player player) {
		List<DoorSpawnResult> validDoors = new ArrayList<>();
		BlockPos playerPos = player.m_20183_();

		// Search in a radius around the player
		int searchRadius = 10;

		// This scans a 21×7×21 box (3087 positions) each time the roll passes. The farthest block
		// in the box is about 14.5 blocks away, so MAX_DIST never excludes anything here; only
		// MIN_DIST does.
		for (int x = -searchRadius; x <= searchRadius; x++) {
			for (int y = -3; y <= 3; y++) {
				for (int z = -searchRadius; z <= searchRadius; z++) {
					BlockPos checkPos = playerPos.m_7918_(x, y, z);

					// Positions in unloaded chunks are skipped rather than read.
					if (!level.m_46749_(checkPos))
						continue;

					BlockState state = level.m_8055_(checkPos);
					double dist = Math.sqrt(checkPos.m_203193_(player.m_20182_()));

					// Skip if too close or too far from player
					if (dist < MIN_DIST || dist > MAX_DIST)
						continue;

					// Check if it's a door
					if (!(state.m_60734_() instanceof DoorBlock))
						continue;

					// Found a door! Now find the best spawn position next to it
					DoorSpawnResult result = getValidDoorSpawn(level, checkPos, player);
					if (result != null) {
						// Both halves of a door are DoorBlocks and are tested separately. A door
						// can therefore be added twice, which doubles its weight in the random
						// pick.
						validDoors.add(result);
					}
				}
			}
		}

		// Pick a random valid door
		if (validDoors.isEmpty())
			return null;

		// Math.random() is below 1, so the index always stays below size().
		return validDoors.get((int) (Math.random() * validDoors.size()));
	}

	/**
	 * Get the spawn position and door facing direction for a specific door
	 */
	private static DoorSpawnResult getValidDoorSpawn(ServerLevel level, BlockPos doorPos, Player player) {
		BlockState doorState = level.m_8055_(doorPos);

		if (!(doorState.m_60734_() instanceof DoorBlock))
			return null;

		// Check if door is closed
		if (doorState.m_61143_(DoorBlock.f_52727_)) // OPEN property
			return null; // Door is open, skip it

		// Get the direction the door faces
		Direction doorFacing = doorState.m_61143_(DoorBlock.f_52726_); // FACING property

		// Calculate which side of the door the player is on
		Vec3 doorCenter = Vec3.m_82512_(doorPos);
		Vec3 playerPos = player.m_20182_();

		double dx = playerPos.f_82479_ - doorCenter.f_82479_;
		double dz = playerPos.f_82481_ - doorCenter.f_82481_;

		Direction playerSide;
		// When |dx| equals |dz|, the player is treated as being on the north or south side.
		if (Math.abs(dx) > Math.abs(dz)) {
			playerSide = dx > 0 ? Direction.EAST : Direction.WEST;
		} else {
			playerSide = dz > 0 ? Direction.SOUTH : Direction.NORTH;
		}

		// Put entity on the OPPOSITE side from player
		Direction spawnSide = playerSide.m_122424_();
		BlockPos spawnPos = doorPos.m_121945_(spawnSide);

		// Check if spawn position is valid (enough air space)
		BlockState spawnState = level.m_8055_(spawnPos);
		BlockState spawnAbove = level.m_8055_(spawnPos.m_7494_());

		if (!spawnState.m_60795_() || !spawnAbove.m_60795_()) {
			// Try the other sides
			for (Direction dir : Direction.Plane.HORIZONTAL) {
				if (dir == playerSide)
					continue;

				BlockPos testPos = doorPos.m_121945_(dir);
				BlockState testState = level.m_8055_(testPos);
				BlockState testAbove = level.m_8055_(testPos.m_7494_());

				if (testState.m_60795_() && testAbove.m_60795_()) {
					spawnPos = testPos;
					break;
				}
			}

			// Re-check if we found a valid spot
			spawnState = level.m_8055_(spawnPos);
			spawnAbove = level.m_8055_(spawnPos.m_7494_());

			if (!spawnState.m_60795_() || !spawnAbove.m_60795_())
				return null;
		}

		// Require a solid floor below the spawn position
		BlockPos floorBelow = spawnPos.m_7495_();
		BlockState floorState = level.m_8055_(floorBelow);
		if (!floorState.m_280296_())
			return null;

		// Check light level
		int lightLevel = level.m_46803_(spawnPos);
		if (lightLevel > MAX_LIGHT_LEVEL)
			return null;

		// Make sure position is not CLOSER to player than the door
		double distToSpawn = Math.sqrt(spawnPos.m_203193_(playerPos));
		double distToDoor = Math.sqrt(doorPos.m_203193_(playerPos));

		// This compares distances from the player's exact position, not the block position used
		// for the search.
		if (distToSpawn < distToDoor)
			return null;

		// Return both spawn position and door facing direction
		return new DoorSpawnResult(spawnPos, doorPos, doorFacing);
	}

	/**
	 * Behavior system: runs on the entity level
	 */
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;

		// Check if this is one of the DoorWatcher entities
		net.minecraft.world.entity.EntityType<?> type = mob.m_6095_();
		if (!type.equals(FromTheCavesModEntities.FROMTHECAVESDOOR.get()) &&
				!type.equals(FromTheCavesModEntities.FROMTHECAVESDOOR_2.get()) &&
				!type.equals(FromTheCavesModEntities.FROMTHECAVESDOOR_3.get()))
			return;

		if (mob.m_9236_().m_5776_())
			return;
		ServerLevel level = (ServerLevel) mob.m_9236_();

		CompoundTag data = mob.getPersistentData();
		if (!data.m_128441_("phase1doorwatcher_mob"))
			return;

		long now = level.m_46467_();
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);

		// Despawn if alive too long
		if (now - spawnTime > DESPAWN_TIME_TICKS) {
			mob.m_146870_();
			return;
		}

		// Find nearest player within detection range
		Player player = level.m_45930_(mob, DETECTION_RANGE);
		// This also applies while escaping, so flying more than 40 blocks from every player
		// removes the entity at once.
		if (player == null) {
			// No player nearby, despawn
			mob.m_146870_();
			return;
		}

		// Always look at the player
		makeEntityLookAtPlayer(mob, player);

		boolean activated = data.m_128471_(KEY_ACTIVATED);

		if (!activated) {
			// Check activation conditions
			checkActivationConditions(mob, level, player, data, now);
		} else {
			// Handle escape behavior after activation
			handleEscapeBehavior(mob, level, player, data, now);
		}
	}

	/**
	 * Check if entity should start flying away
	 */
	private static void checkActivationConditions(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
		boolean shouldActivate = false;

		// Condition 1: Door was opened
		if (data.m_128441_(KEY_DOOR_POS)) {
			int[] doorCoords = data.m_128465_(KEY_DOOR_POS);
			// The array was written with exactly three coordinates when the entity spawned.
			BlockPos doorPos = new BlockPos(doorCoords[0], doorCoords[1], doorCoords[2]);

			// If the door's chunk is unloaded or the door is gone, only the proximity condition
			// can activate the entity.
			if (level.m_46749_(doorPos)) {
				BlockState doorState = level.m_8055_(doorPos);

				if (doorState.m_60734_() instanceof DoorBlock) {
					boolean isOpen = doorState.m_61143_(DoorBlock.f_52727_);
					if (isOpen) {
						shouldActivate = true;
					}
				}
			}
		}

		// Condition 2: Player got too close (within 2.3 blocks)
		double distance = mob.m_20270_(player);
		if (distance <= ACTIVATION_DISTANCE) {
			shouldActivate = true;
		}

		// Activate flying behavior
		if (shouldActivate) {
			// Activation happens once; the stored flag sends every later tick to
			// handleEscapeBehavior instead.
			activateMob(mob, level, player, data, now);
		}
	}

	/**
	 * Activate the mob to start flying away
	 */
	private static void activateMob(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
		data.m_128379_(KEY_ACTIVATED, true);
		data.m_128356_(KEY_ACTIVATION_TIME, now);

		// Disable physics, gravity and AI
		mob.f_19794_ = true;
		mob.m_20242_(true);
		mob.m_21557_(true);

		// Calculate escape direction
		Vec3 escapeDir = calculateDoorEscapeDirection(data);

		// Store escape direction
		data.m_128347_(KEY_ESCAPE_DIR_X, escapeDir.f_82479_);
		data.m_128347_(KEY_ESCAPE_DIR_Y, escapeDir.f_82480_);
		data.m_128347_(KEY_ESCAPE_DIR_Z, escapeDir.f_82481_);

		// Sound at activation
		level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 0.5f, 0.8f);

		// Spawn particles
		for (int i = 0; i < 8; i++) {
			double px = mob.m_20185_() + (Math.random() - 0.5) * 0.5;
			double py = mob.m_20186_() + Math.random() * mob.m_20206_();
			double pz = mob.m_20189_() + (Math.random() - 0.5) * 0.5;
			level.m_8767_(ParticleTypes.f_123762_, px, py, pz, 1, 0.0, 0.0, 0.0, 0.01);
		}
	}

	/**
	 * Calculate escape direction - from the door toward the side the entity spawned on
	 * Goes backward from the door plus a downward angle
	 */
	private static Vec3 calculateDoorEscapeDirection(CompoundTag data) {
		// Get stored door position and the entity's initial position (horizontal only)
		int[] doorCoords = data.m_128465_(KEY_DOOR_POS);
		double awayX = data.m_128459_(KEY_INITIAL_POS_X) - (doorCoords[0] + 0.5);
		double awayZ = data.m_128459_(KEY_INITIAL_POS_Z) - (doorCoords[2] + 0.5);

		// Horizontal direction from the door to the spawn side (backward from door)
		Vec3 backwardDir = new Vec3(awayX, 0, awayZ).m_82541_();

		// Add downward component for diagonal descending flight
		// Make it strongly downward while maintaining backward momentum
		Vec3 escapeDir = backwardDir.m_82520_(0, -0.7, 0).m_82541_();

		// Add slight randomness to escape direction for variety
		escapeDir = escapeDir.m_82520_(
				(Math.random() - 0.5) * 0.2,
				0,
				(Math.random() - 0.5) * 0.2
		).m_82541_();

		return escapeDir;
	}

	/**
	 * Handle escape behavior - fly away in saved direction
	 */
	private static void handleEscapeBehavior(Mob mob, ServerLevel level, Player player, CompoundTag data, long now) {
		long activationTime = data.m_128454_(KEY_ACTIVATION_TIME);
		long ticksSinceActivation = now - activationTime;

		// Despawn after escape duration
		if (ticksSinceActivation > ESCAPE_DURATION_TICKS) {
			mob.m_146870_();
			return;
		}

		if (data.m_128441_(KEY_ESCAPE_DIR_X) && data.m_128441_(KEY_ESCAPE_DIR_Y) && data.m_128441_(KEY_ESCAPE_DIR_Z)) {
			// Use the stored escape direction which was calculated during activation
			Vec3 escapeDir = new Vec3(
					data.m_128459_(KEY_ESCAPE_DIR_X),
					data.m_128459_(KEY_ESCAPE_DIR_Y),
					data.m_128459_(KEY_ESCAPE_DIR_Z)
			);

			double currentSpeed = ESCAPE_SPEED;
			if (escapeDir.f_82480_ < 0) {
				// If descending, add extra downward speed
				currentSpeed += Math.abs(escapeDir.f_82480_) * ESCAPE_DOWNWARD_SPEED;
			}

			Vec3 motion = escapeDir.m_82490_(currentSpeed);

			// Apply movement
			mob.m_20256_(motion);

			// Update position directly for smooth movement
			double newX = mob.m_20185_() + motion.f_82479_;
			double newY = mob.m_20186_() + motion.f_82480_;
			double newZ = mob.m_20189_() + motion.f_82481_;

			// Setting the position directly keeps the movement going even though AI is off.
			mob.m_6021_(newX, newY, newZ);

			// Particle trail
			if (now % 3 == 0) {
				level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 2, 0.1, 0.1, 0.1, 0.005);
			}
		} else {
			// Fallback: if escape direction wasn't calculated, just despawn
			mob.m_146870_();
		}
	}

	/**
	 * Make entity look at player
	 */
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();
		// Yaw 0 faces +Z, but atan2 measures from +X, hence the 90° shift. A player due south (dx
		// 0, dz > 0) gives atan2 = 90° and yaw 0.
		float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;

		mob.m_146922_(yaw);
		// Body and head rotation are set as well, so the whole model turns and not just the head.
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;

		double dy = player.m_20188_() - mob.m_20188_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		// The sign is negated because a negative pitch looks up, so a player above the entity
		// gives a negative value.
		float pitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0D / Math.PI);
		mob.m_146926_(pitch);
	}
}
