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
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Controlled jumpscare spawner for the Nether: during phase 2 it rolls a
 * tension-based chance each player tick and spawns one of (watcheyes,
 * fromthecavesshadowlarge, fromthecavesshadowspider) 16-32 blocks from the
 * player. The entity stays frozen and stares at the player; if the player comes
 * within 14 blocks or looks at it for 6 seconds, it turns into a chaser that
 * flies through blocks toward the player's head. A chaser despawns when it
 * reaches the player, after being looked at for 3 seconds, or after 10 seconds
 * of chasing. Any tracked entity is removed when no player is within 80 blocks.
 */
@Mod.EventBusSubscriber
public class NetherWatcherJumpscareProcedure {
	/**
	 * Read as per-tick odds, 0.0001 means about one success per 10000 player ticks and 0.0006
	 * about one per 1667.
	 */
	private static final double BASE_PROB = 0.0001;
	private static final double MAX_PROB = 0.0006;
	private static final double MIN_DIST = 16.0;
	private static final double MAX_DIST = 32.0;
	/**
	 * 32 * 2.5 = 80 blocks. This is the radius onMobTick searches for a player before removing a
	 * tracked mob.
	 */
	private static final double WATCH_DISTANCE = MAX_DIST * 2.5;
	private static final int LOOK_TRIGGER_TICKS = 120; // 6 seconds
	private static final int RUN_DURATION_TICKS = 200; // 10 seconds
	
	// Spawn positioning probabilities
	private static final double BEHIND_PLAYER_CHANCE = 0.15; // 15% chance to spawn behind player
	private static final double CEILING_SPAWN_CHANCE = 0.15; // 15% chance to spawn on ceiling
	private static final double CORNER_SPAWN_CHANCE = 0.15; // 15% chance to spawn in corners
	private static final double BEHIND_DOOR_CHANCE = 0.15; // 15% chance to spawn behind doors
	private static final double BEHIND_GLASS_CHANCE = 0.1; // 10% chance to spawn behind glass blocks
	private static final double BEHIND_FOLIAGE_CHANCE = 0.1; // 10% chance to spawn behind foliage
	private static final double ON_TRAPDOOR_CHANCE = 0.1; // 10% chance to spawn on trapdoors
	
	private static final int MAX_SPAWN_ATTEMPTS = 15;
	private static final double NOCLIP_SPEED = 1.0; // chase speed (blocks/tick)
	private static final String KEY_SPAWN_TIME = "netherjumpscare_spawnTime";
	private static final String KEY_LOOK_START = "netherjumpscare_lookStart";
	private static final String KEY_RUNNING = "netherjumpscare_running";
	private static final String KEY_RUN_START = "netherjumpscare_runStart";
	private static final String KEY_ON_TRAPDOOR = "netherjumpscare_onTrapdoor";
	// Tracks when the player first looks at a chasing mob for jumpscare despawn
	private static final String KEY_JUMPSCARE_START = "netherjumpscare_start";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The player tick event fires at both START and END, so filtering on END rolls the spawn
		// chance once per tick instead of twice.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		// This return guards the ServerLevel cast on the next line, which only holds for a
		// server-side level.
		if (player.m_9236_().m_5776_())
			return;
		ServerLevel level = (ServerLevel) player.m_9236_();
		if (!(level.m_46472_() == Level.f_46429_))
			return;

		// Only enable in Nether phase 2
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
		if (phase != 2)
			return;

		// Use dynamic tension-based probability for Nether NetherWatcherJumpscare spawning
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "NetherWatcherJumpscare"))
			return;

		// Choose a random entity to spawn
		EntityType<?> chosenEntity = chooseRandomEntity();
		
		// Pick a spawn position using the placement strategies
		BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
		if (spawnPos == null)
			return;

		// The cast needs every type returned by chooseRandomEntity to be a Mob subclass, or it
		// throws here.
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		if (mob == null)
			return;
		EventLogProcedure.logEvent(level, "Watcher Jumpscare: " + chosenEntity.m_20675_());

		mob.m_20242_(false);
		mob.m_21557_(false); // allow movement for later chasing
		mob.m_21530_();
		// Keep normal collision until the chase starts
		mob.f_19794_ = false;

		// Make the mob look at the player immediately so the player sees a watched
		// entity
		makeEntityLookAtPlayer(mob, player);

		// Tag as Nether watcher and record spawn time
		CompoundTag data = mob.getPersistentData();
		// onMobTick ignores any of the three types that lack this tag, so a mob spawned without it
		// never watches or chases.
		data.m_128379_("netherjumpscare_mob", true);
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_RUNNING, false);
		// The timer keys are cleared because their mere presence starts a timer. A leftover
		// KEY_LOOK_START, KEY_RUN_START or KEY_JUMPSCARE_START would shorten the first stare,
		// chase or gaze.
		data.m_128473_(KEY_LOOK_START);
		data.m_128473_(KEY_RUN_START);
		data.m_128473_(KEY_JUMPSCARE_START);
		
		// Check if spawned on trapdoor for special behavior
		BlockState blockBelow = level.m_8055_(spawnPos.m_7495_());
		if (blockBelow.m_60734_() instanceof TrapDoorBlock) {
			data.m_128379_(KEY_ON_TRAPDOOR, true);
		} else {
			data.m_128379_(KEY_ON_TRAPDOOR, false);
		}
	}

	private static EntityType<?> chooseRandomEntity() {
		// Bands: [0, 0.5) gives watcheyes, [0.5, 0.8) the large shadow and [0.8, 1) the shadow
		// spider.
		double roll = Math.random();

		// 50% watcheyes, 30% large shadow, 20% shadow spider
		if (roll < 0.5) {
			return FromTheCavesModEntities.WATCHEYES.get();
		} else if (roll < 0.8) {
			return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
		} else {
			return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
		}
	}

	private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
		// Try different spawn strategies based on probability
		double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE + 
							BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;
		// The weights sum to 0.9, so the roll lies in [0, 0.9) and always picks one strategy.
		// Behind-player covers [0, 0.15) and is chosen about 16.7% of the time (0.15 / 0.9), not
		// 15%.
		double spawnTypeRoll = Math.random() * totalChance;
		double accumulated = 0.0;
		
		// Strategy 1: Behind player
		accumulated += BEHIND_PLAYER_CHANCE;
		// Once the roll falls under a band, every later test is also true. A strategy that returns
		// null falls through to the next ones in order; a roll of 0.5 tries door, then glass,
		// foliage and trapdoor.
		if (spawnTypeRoll < accumulated) {
			BlockPos behindPos = findPositionBehindPlayer(level, player);
			if (behindPos != null)
				return behindPos;
		}
		
		// Strategy 2: On/near ceiling
		accumulated += CEILING_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos ceilingPos = findCeilingPosition(level, player);
			if (ceilingPos != null)
				return ceilingPos;
		}
		
		// Strategy 3: In corners
		accumulated += CORNER_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos cornerPos = findCornerPosition(level, player);
			if (cornerPos != null)
				return cornerPos;
		}
		
		// Strategy 4: Behind doors
		accumulated += BEHIND_DOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos behindDoorPos = findPositionBehindDoor(level, player);
			if (behindDoorPos != null)
				return behindDoorPos;
		}
		
		// Strategy 5: Behind glass blocks
		accumulated += BEHIND_GLASS_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos behindGlassPos = findPositionBehindGlass(level, player);
			if (behindGlassPos != null)
				return behindGlassPos;
		}
		
		// Strategy 6: Behind grass/leaves/vines
		accumulated += BEHIND_FOLIAGE_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos behindFoliagePos = findPositionBehindFoliage(level, player);
			if (behindFoliagePos != null)
				return behindFoliagePos;
		}
		
		// Strategy 7: On trapdoors
		accumulated += ON_TRAPDOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos trapdoorPos = findPositionOnTrapdoor(level, player);
			if (trapdoorPos != null)
				return trapdoorPos;
		}
		
		// Fallback: Random position with validation
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			double angle = Math.random() * Math.PI * 2;
			double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;

			BlockPos testPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			BlockPos suitablePos = findSuitableGroundPosition(level, testPos);

			if (suitablePos != null && isPositionValid(level, suitablePos, player)) {
				return suitablePos;
			}
		}
		
		// Ultimate fallback: simple random position
		double angle = Math.random() * Math.PI * 2;
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
		BlockPos fallbackPos = BlockPos.m_274561_(
			player.m_20185_() + Math.cos(angle) * dist,
			player.m_20186_(),
			player.m_20189_() + Math.sin(angle) * dist
		);
		BlockPos suitableFallback = findSuitableGroundPosition(level, fallbackPos);
		return suitableFallback != null && isPositionValid(level, suitableFallback, player) ? suitableFallback : null;
	}

	private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
		// Calculate direction opposite to where player is looking
		Vec3 lookDirection = player.m_20252_(1.0F).m_82541_();
		// Y is zeroed before normalizing so the offset stays horizontal whatever the player's
		// pitch.
		Vec3 behindDirection = new Vec3(-lookDirection.f_82479_, 0, -lookDirection.f_82481_).m_82541_();

		// Pick a spot 16-26 blocks behind the player
		double distance = MIN_DIST + Math.random() * 10.0;
		BlockPos behindPos = BlockPos.m_274561_(
				player.m_20185_() + behindDirection.f_82479_ * distance,
				player.m_20186_(),
				player.m_20189_() + behindDirection.f_82481_ * distance);

		BlockPos suitablePos = findSuitableGroundPosition(level, behindPos);
		if (suitablePos != null && isPositionValid(level, suitablePos, player)) {
			return suitablePos;
		}
		return null;
	}

	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		// Find a position suitable for ceiling spawn
		double angle = Math.random() * Math.PI * 2;
		// The horizontal distance is 16 to 31 blocks. This strategy does not call isPositionValid.
		double dist = MIN_DIST + Math.random() * 15.0;
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		// Look for air pockets near ceiling
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
			BlockPos above = testPos.m_7494_();

			if (level.m_46749_(testPos) && level.m_46749_(above)) {
				BlockState stateAt = level.m_8055_(testPos);
				BlockState stateAbove = level.m_8055_(above);

				// Need air space and solid ceiling above
				if (stateAt.m_60795_() && stateAbove.m_280296_() 
					&& !stateAbove.m_60713_(Blocks.f_50752_)) {
					return testPos;
				}
			}
		}
		return null;
	}

	private static BlockPos findCornerPosition(ServerLevel level, Player player) {
		// Find positions in corners where walls meet
		double angle = Math.random() * Math.PI * 2;
		// MAX_DIST - MIN_DIST - 4 = 12, so the distance is 16 to 28.
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST - 4); // Slightly closer for corner checking
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (basePos == null)
			return null;

		// Check if we're in a corner (multiple walls nearby)
		int wallsNearby = 0;
		// Only the four horizontal neighbours are tested. Two opposite walls, as in a corridor,
		// also count as a corner.
		int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

		for (int[] dir : directions) {
			BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
			if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
				wallsNearby++;
			}
		}

		// Need at least 2 walls for corner effect
		if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
			return basePos;
		}
		return null;
	}

	private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
		// Look for doors near the player
		BlockPos playerPos = player.m_20183_();
		
		// Search in expanding squares around player
		for (int radius = 3; radius <= 10; radius++) {
			for (int x = -radius; x <= radius; x++) {
				for (int y = -2; y <= 2; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (Math.abs(x) != radius && Math.abs(z) != radius) continue; // Only check edges
						
						BlockPos checkPos = playerPos.m_7918_(x, y, z);
						if (!level.m_46749_(checkPos)) continue;
						
						BlockState state = level.m_8055_(checkPos);
						
						// Check if this is a door
						if (state.m_60734_() instanceof DoorBlock) {
							// Calculate position behind the door (away from player)
							Vec3 doorCenter = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
							Vec3 playerCenter = player.m_20182_();
							// The direction is normalized in 3D, but only its x and z are used.
							// When the door sits above or below the player's feet, the horizontal
							// step is shorter than 1.5.
							Vec3 directionFromPlayer = doorCenter.m_82546_(playerCenter).m_82541_();
							
							// Place mob 1.5 blocks behind door
							double distance = 1.5;
							BlockPos behindDoor = BlockPos.m_274561_(
								doorCenter.f_82479_ + directionFromPlayer.f_82479_ * distance,
								checkPos.m_123342_(),
								doorCenter.f_82481_ + directionFromPlayer.f_82481_ * distance
							);
							
							if (isPositionValidForSpawn(level, behindDoor)) {
								return behindDoor;
							}
						}
					}
				}
			}
		}
		return null;
	}

	private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
		// Look for glass blocks in front of the player
		Vec3 lookDirection = player.m_20252_(1.0F).m_82541_();
		BlockPos playerPos = player.m_20183_();
		
		// Check several blocks ahead for glass
		for (int distance = 3; distance <= 15; distance++) {
			BlockPos checkPos = BlockPos.m_274561_(
				playerPos.m_123341_() + lookDirection.f_82479_ * distance,
				playerPos.m_123342_(),
				playerPos.m_123343_() + lookDirection.f_82481_ * distance
			);
			
			if (!level.m_46749_(checkPos)) continue;
			
			BlockState state = level.m_8055_(checkPos);
			
			// Check if this is a glass block
			if (isGlassBlock(state)) {
				// Place mob 1-3 blocks beyond the glass, further along the look direction
				for (int behind = 1; behind <= 3; behind++) {
					BlockPos behindGlass = BlockPos.m_274561_(
						checkPos.m_123341_() + lookDirection.f_82479_ * behind,
						checkPos.m_123342_(),
						checkPos.m_123343_() + lookDirection.f_82481_ * behind
					);
					
					if (isPositionValidForSpawn(level, behindGlass)) {
						return behindGlass;
					}
				}
			}
		}
		return null;
	}

	private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
		// Look for grass, leaves, or vines to hide behind
		player.m_20183_();
		
		// Try several random positions around player
		for (int attempt = 0; attempt < 20; attempt++) {
			double angle = Math.random() * Math.PI * 2;
			double dist = MIN_DIST + Math.random() * 15.0;
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			
			BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			if (!level.m_46749_(checkPos)) continue;
			
			// Check if position has foliage nearby
			boolean hasFoliage = false;
			for (int y = 0; y <= 2; y++) {
				BlockPos foliageCheck = checkPos.m_7918_(0, y, 0);
				BlockState state = level.m_8055_(foliageCheck);
				
				if (isFoliageBlock(state)) {
					hasFoliage = true;
					break;
				}
			}
			
			if (hasFoliage) {
				BlockPos suitablePos = findSuitableGroundPosition(level, checkPos);
				if (suitablePos != null && isPositionValid(level, suitablePos, player)) {
					return suitablePos;
				}
			}
		}
		return null;
	}

	private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
		// Look for trapdoors to spawn from below
		BlockPos playerPos = player.m_20183_();
		
		// Search in expanding squares around player
		for (int radius = 3; radius <= 12; radius++) {
			for (int x = -radius; x <= radius; x++) {
				for (int y = -2; y <= 2; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (Math.abs(x) != radius && Math.abs(z) != radius) continue; // Only check edges
						
						BlockPos checkPos = playerPos.m_7918_(x, y, z);
						if (!level.m_46749_(checkPos)) continue;
						
						BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
						BlockState stateAt = level.m_8055_(checkPos);
						
						// Check if block below is a trapdoor and current position is suitable
						if (stateBelow.m_60734_() instanceof TrapDoorBlock && 
							stateAt.m_60795_()) {
							
							// Also make sure above is air for spawn room
							BlockPos above = checkPos.m_7494_();
							if (level.m_8055_(above).m_60795_()) {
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

	private static boolean isGlassBlock(BlockState state) {
		// Check for various types of glass and transparent blocks
		return state.m_204336_(BlockTags.f_13049_) ||
			   state.m_60734_() == Blocks.f_50058_ ||
			   state.m_60734_() == Blocks.f_152498_ ||
			   state.m_60734_() == Blocks.f_50147_ ||
			   state.m_60734_() == Blocks.f_50148_ ||
			   state.m_60734_() == Blocks.f_50202_ ||
			   state.m_60734_() == Blocks.f_50203_ ||
			   state.m_60734_() == Blocks.f_50204_ ||
			   state.m_60734_() == Blocks.f_50205_ ||
			   state.m_60734_() == Blocks.f_50206_ ||
			   state.m_60734_() == Blocks.f_50207_ ||
			   state.m_60734_() == Blocks.f_50208_ ||
			   state.m_60734_() == Blocks.f_50209_ ||
			   state.m_60734_() == Blocks.f_50210_ ||
			   state.m_60734_() == Blocks.f_50211_ ||
			   state.m_60734_() == Blocks.f_50212_ ||
			   state.m_60734_() == Blocks.f_50213_ ||
			   state.m_60734_() == Blocks.f_50214_ ||
			   state.m_60734_() == Blocks.f_50215_ ||
			   state.m_60734_() == Blocks.f_50185_ ||
			   state.m_60734_() == Blocks.f_50303_ ||
			   state.m_60734_() == Blocks.f_50304_ ||
			   state.m_60734_() == Blocks.f_50305_ ||
			   state.m_60734_() == Blocks.f_50306_ ||
			   state.m_60734_() == Blocks.f_50307_ ||
			   state.m_60734_() == Blocks.f_50361_ ||
			   state.m_60734_() == Blocks.f_50362_ ||
			   state.m_60734_() == Blocks.f_50363_ ||
			   state.m_60734_() == Blocks.f_50364_ ||
			   state.m_60734_() == Blocks.f_50365_ ||
			   state.m_60734_() == Blocks.f_50366_ ||
			   state.m_60734_() == Blocks.f_50367_ ||
			   state.m_60734_() == Blocks.f_50368_ ||
			   state.m_60734_() == Blocks.f_50369_ ||
			   state.m_60734_() == Blocks.f_50370_ ||
			   state.m_60734_() == Blocks.f_50371_;
	}

	private static boolean isFoliageBlock(BlockState state) {
		// Check for various types of foliage, plants, fences and fence gates
		return state.m_204336_(BlockTags.f_13035_) ||
			   state.m_204336_(BlockTags.f_13041_) ||
			   state.m_60734_() == Blocks.f_50359_ ||
			   state.m_60734_() == Blocks.f_50360_ ||
			   state.m_60734_() == Blocks.f_50038_ ||
			   state.m_60734_() == Blocks.f_50191_ ||
			   state.m_60734_() == Blocks.f_50702_ ||
			   state.m_60734_() == Blocks.f_50704_ ||
			   state.m_60734_() == Blocks.f_152538_ ||
			   state.m_60734_() == Blocks.f_152539_ ||
			   state.m_60734_() instanceof FenceBlock ||
			   state.m_60734_() instanceof FenceGateBlock;
	}

	/**
	 * This is looser than isPositionValid. It needs only air here and a non-air or trapdoor block
	 * below, with no headroom or distance test.
	 */
	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos)) return false;
		
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_()) return false;
		
		// Check if there's a non-air block below or it's on a trapdoor
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below)) return false;
		
		BlockState belowState = level.m_8055_(below);
		
		// Spawn on trapdoors (special case)
		if (belowState.m_60734_() instanceof TrapDoorBlock) {
			return true;
		}
		
		// Normal ground spawning
		return belowState.m_60795_() ? false : true;
	}

	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos pos = start.m_122032_();

		// Check several Y levels for suitable ground
		for (int yOffset = 3; yOffset >= -5; yOffset--) {
			pos.m_122178_(start.m_123341_(), start.m_123342_() + yOffset, start.m_123343_());

			if (level.m_46749_(pos)) {
				BlockState stateAt = level.m_8055_(pos);
				BlockState stateBelow = level.m_8055_(pos.m_7495_());

				// Good spot: air here, solid below
				if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
					return pos.m_7949_();
				}
			}
		}
		return null;
	}

	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		if (!level.m_46749_(pos))
			return false;

		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;

		// Check if there's enough headroom
		BlockPos above = pos.m_7494_();
		// Headroom is only enforced when the block above is loaded.
		if (level.m_46749_(above) && !level.m_8055_(above).m_60795_())
			return false;

		// Keep the spawn within the allowed distance band around the player
		double distance = Math.sqrt(pos.m_203193_(player.m_20182_()));
		if (distance < MIN_DIST || distance > MAX_DIST)
			return false;

		return true;
	}

	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		// Calculate the direction to look at the player
		double deltaX = player.m_20185_() - mob.m_20185_();
		double deltaZ = player.m_20189_() - mob.m_20189_();

		// Calculate yaw (horizontal rotation)
		float yaw = (float) (Math.atan2(deltaZ, deltaX) * 180.0 / Math.PI) - 90.0f;
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;

		// Calculate pitch (vertical rotation) for more natural looking
		double deltaY = player.m_20188_() - mob.m_20188_();
		double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
		// A player 10 blocks away horizontally with eyes 10 blocks higher gives a pitch of -45.
		float pitch = (float) -(Math.atan2(deltaY, horizontalDistance) * 180.0 / Math.PI);
		mob.m_146926_(pitch);
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity entity = ev.getEntity();
		if (!(entity instanceof Mob mob))
			return;

		EntityType<?> type = mob.m_6095_();
		// Only handle our three mob types
		if (!(type.equals(FromTheCavesModEntities.WATCHEYES.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())))
			return;
		if (mob.m_9236_().f_46443_)
			return;
		ServerLevel level = (ServerLevel) mob.m_9236_();

		// Skip if this is part of another system (house corner or nether shadow watcher)
		CompoundTag data = mob.getPersistentData();
		// The same three entity types are used by other systems, so their tags are checked first.
		// A mob carrying one of them is skipped even if it also has netherjumpscare_mob.
		if (data.m_128471_("hcs_houseCorner"))
			return;
		if (data.m_128471_("nethershadowwatcher_mob"))
			return;
		// Only handle our Nether jump-scare mobs beyond this point
		if (!data.m_128471_("netherjumpscare_mob"))
			return;

		long now = level.m_46467_();
		// This returns the nearest player within 80 blocks, which may not be the player the mob
		// was spawned for.
		Player player = level.m_45930_(mob, WATCH_DISTANCE);
		if (player == null) {
			// If no player nearby (within watch range), remove the mob to avoid leaks
			mob.m_146870_();
			return;
		}

		boolean running = data.m_128471_(KEY_RUNNING);
		
		if (!running) {
			// Watching/staring behavior: entity doesn't move but watches the player
			handleWatchingBehavior(mob, data, level, player, now);
		} else {
			// Chasing behavior: entity runs toward player with no clipping
			handleChasingBehavior(mob, data, level, player, now);
		}
	}

	private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// Quick transition if player gets inside transform radius
		double currentDist = mob.m_20270_(player);
		// 14 is below MIN_DIST, so a mob placed in the band only chases after the player closes at
		// least 2 blocks. Spots from the door, glass and ceiling searches can start inside 14.
		if (currentDist <= 14.0) {
			startChasing(mob, data, now);
			return;
		}
		
		// Lock direction to player so the entity never "hides" from sight
		makeEntityLookAtPlayer(mob, player);

		// Keep it frozen in place
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = false;
		mob.m_20334_(0, 0, 0);

		// Check line of sight first
		boolean hasLOS = player.m_142582_(mob);

		// Dot product to player's look direction
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
		// This avoids normalizing a zero vector when the player and mob positions coincide.
		if (toMob.m_82553_() == 0) {
			// too close, reset
			data.m_128473_(KEY_LOOK_START);
			return;
		}
		Vec3 toMobNorm = toMob.m_82541_();
		double dot = look.f_82479_ * toMobNorm.f_82479_ + look.f_82480_ * toMobNorm.f_82480_ + look.f_82481_ * toMobNorm.f_82481_;

		// Stricter field-of-view check for watching behavior
		boolean inSightCone = dot > 0.92 && hasLOS;

		if (inSightCone) {
			// Start timing if not started
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long start = data.m_128454_(KEY_LOOK_START);
				// The start is only recorded on the first in-cone tick. The transition needs 120
				// more ticks of unbroken gaze; any break resets the count.
				if (now - start >= LOOK_TRIGGER_TICKS) {
					// Stared long enough -> transform to chaser
					startChasing(mob, data, now);
					return;
				}
			}
		} else {
			// Player looked away or wall - reset timer so they must stare to trigger
			data.m_128473_(KEY_LOOK_START);
		}

		// Check for timeout despawn
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// After 600 ticks, each tick the player lacks line of sight has a 2% chance of removal,
		// about 50 such ticks on average.
		if (now - spawnTime > 600) { // 30 seconds max watch time
			if (Math.random() < 0.02) {
				// Low chance to vanish if not being watched
				if (!hasLOS) {
					mob.m_146870_();
					return;
				}
			}
		}
	}

	private static void handleChasingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		// If the player is close enough, despawn the entity immediately (catch-up!)
		double dist = mob.m_20270_(player);
		// This is measured between entity positions, not eye heights.
		if (dist <= 2.0) { // within ~2 blocks => despawn
			mob.m_146870_();
			return;
		}

		// Check field of view + line of sight briefly to accumulate jumpscare time
		boolean hasLOS = player.m_142582_(mob);
		Vec3 look = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
		boolean inPlayerFOV = false;
		if (toMob.m_82553_() > 0) {
			Vec3 toMobNorm = toMob.m_82541_();
			double dot = look.f_82479_ * toMobNorm.f_82479_ + look.f_82480_ * toMobNorm.f_82480_ + look.f_82481_ * toMobNorm.f_82481_;
			// acos(0.7071) is about 45°, a wider cone than the 23° needed to trigger the chase.
			inPlayerFOV = dot > 0.7071 && hasLOS; // roughly within 45 degrees and visible
		}

		if (inPlayerFOV) {
			// If this is the first tick in view, record start time
			if (!data.m_128441_(KEY_JUMPSCARE_START)) {
				data.m_128356_(KEY_JUMPSCARE_START, now);
			} else {
				long start = data.m_128454_(KEY_JUMPSCARE_START);
				// If the player has been looking long enough (60 ticks), despawn silently
				if (now - start >= 60) {
					mob.m_146870_();
					return;
				}
			}
		} else {
			// If the player has looked away, restart their grace period
			data.m_128473_(KEY_JUMPSCARE_START);
		}

		// Disable AI and gravity and phase through blocks while chasing
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true;

		// Move straight toward the player's eyes
		Vec3 directionToPlayer = new Vec3(player.m_20185_() - mob.m_20185_(), player.m_20188_() - mob.m_20186_(),
				player.m_20189_() - mob.m_20189_()).m_82541_();
		// The direction is a unit vector, so a speed of 1.0 covers 20 blocks per second. Over the
		// 200-tick cap that allows up to 200 blocks, more than the 80-block watch radius.
		Vec3 velocity = directionToPlayer.m_82490_(NOCLIP_SPEED);

		// Velocity is stored and the move is also applied directly, so the mob advances this tick
		// even with its AI disabled.
		mob.m_20256_(velocity);
		mob.m_6478_(MoverType.SELF, velocity);

		// Track running start time
		if (!data.m_128441_(KEY_RUN_START)) {
			data.m_128356_(KEY_RUN_START, now);
		} else {
			long start = data.m_128454_(KEY_RUN_START);
			if (now - start >= RUN_DURATION_TICKS) {
				// give up and despawn after chase duration elapsed
				mob.m_146870_();
			}
		}
	}

	/**
	 * KEY_JUMPSCARE_START is left untouched here. It was cleared at spawn and is only written
	 * while chasing.
	 */
	private static void startChasing(Mob mob, CompoundTag data, long now) {
		// Begin the chase state
		data.m_128379_(KEY_RUNNING, true);
		data.m_128356_(KEY_RUN_START, now);
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true; // phase through blocks so they don't get stuck on walls
	}
}
