/*
 * Spawns a watcher mob near an underground player, then runs it through a sequence where it first
 * stands and watches and then rushes the player, until it is removed. onPlayerTick rolls for a
 * spawn and picks a mob type by phase. It then asks findOptimalSpawnPosition, which tries one
 * weighted placement strategy, falls through the later ones, and ends with a random ring search.
 * The spawned mob's persistent data holds the jumpscare tag and timing keys. onMobTick reads these
 * each tick to run handleWatchingBehavior until the player comes close or stares long enough.
 * startChasing then switches the mob to handleChasingBehavior.
 */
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

@Mod.EventBusSubscriber  public class WatcherJumpscareProcedure {
	/**
	 * Lower and upper bounds handed to ChunkTensionProcedure.rollDynamicProbability, which decides
	 * per player tick whether a spawn happens at all.
	 */
	private static final double BASE_PROB = 0.00005;
	private static final double MAX_PROB = 0.00009;
	/**
	 * Distance band in blocks: candidate positions are generated between these radii, and
	 * isPositionValid and the trapdoor scan reject anything outside 16 to 32.
	 */
	private static final double MIN_DIST = 16;
	private static final double MAX_DIST = 32;
	/**
	 * Search radius for the nearest player in onMobTick; a jumpscare mob with no player inside it
	 * is removed.
	 */
	private static final double WATCH_DISTANCE = 80;
	/**
	 * Ticks of continuous staring that turn a watching mob into a chasing one (120 ticks is six
	 * seconds at 20 ticks per second).
	 */
	private static final int LOOK_TRIGGER_TICKS = 120;
	/**
	 * Maximum length of a chase, counted from KEY_RUN_START; the mob is removed after it.
	 */
	private static final int RUN_DURATION_TICKS = 200;
	/**
	 * On a ring attempt, the chance that a spot brighter than MAX_LIGHT_LEVEL is skipped in favour
	 * of another try.
	 */
	private static final double DARK_SPOT_PREFERENCE = 0.7;
	private static final int MAX_LIGHT_LEVEL = 5;
	
	/**
	 * Relative weights, not absolute chances: they sum to 0.9, and the roll in
	 * findOptimalSpawnPosition is scaled by that sum.
	 */
	private static final double BEHIND_PLAYER_CHANCE = 0.15;
	private static final double CEILING_SPAWN_CHANCE = 0.15;
	private static final double CORNER_SPAWN_CHANCE = 0.15;
	private static final double BEHIND_DOOR_CHANCE = 0.15;
	private static final double BEHIND_GLASS_CHANCE = 0.1;
	private static final double BEHIND_FOLIAGE_CHANCE = 0.1;
	private static final double ON_TRAPDOOR_CHANCE = 0.1;
	
	private static final int MAX_SPAWN_ATTEMPTS = 15;
	/**
	 * Multiplies a unit vector, so a chasing mob is pushed about one block per tick toward the
	 * player.
	 */
	private static final double NOCLIP_SPEED = 1.0;
	
	/**
	 * Keys in the mob's persistent data, written on spawn in onPlayerTick and read on every tick
	 * by the behaviour handlers.
	 */
	private static final String KEY_SPAWN_TIME = "pyyes_spawnTime";
	private static final String KEY_LOOK_START = "pyyes_lookStart";
	private static final String KEY_RUNNING = "pyyes_running";
	private static final String KEY_RUN_START = "pyyes_runStart";
	private static final String KEY_ON_TRAPDOOR = "pyyes_onTrapdoor";

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Handles only the END phase so the spawn logic runs once per player tick instead of
		// twice.
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		if (player.m_9236_().m_5776_()) return;
		ServerLevel level = (ServerLevel) player.m_9236_();
		
		// Spawning only happens while the player's vertical coordinate is below 50.
		if (player.m_20186_() >= 50.0) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2) return;
		
		// Most ticks stop here; only a successful roll leads on to the costlier position search
		// below.
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "WatcherJumpscare")) return;
		
		EntityType<?> chosenEntity = chooseRandomEntity(phase);
		
		BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
		if (spawnPos == null) return;
		
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		EventLogProcedure.logEvent(level, "Watcher Jumpscare: " + chosenEntity.m_20675_());
		
		if (mob == null) return;
		
		// Resets the same flags that the watching and chasing handlers later set, so the mob
		// starts each run from a known state.
		mob.m_20242_(false);
		mob.m_21557_(false);
		mob.m_21530_();
		mob.f_19794_ = false;
		
		makeEntityLookAtPlayer(mob, player);
		
		// jumpscare_mob is the marker that onMobTick requires before it handles this mob at all;
		// the two timer keys are removed so stale values are not read as a running stare or chase.
		CompoundTag data = mob.getPersistentData();
		data.m_128379_("jumpscare_mob", true);
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_RUNNING, false);
		data.m_128473_(KEY_LOOK_START);
		data.m_128473_(KEY_RUN_START);
		
		// Records whether the mob stands on a trapdoor, which can happen through
		// findPositionOnTrapdoor or the door and glass searches.
		BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
		if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
			data.m_128379_(KEY_ON_TRAPDOOR, true);
		} else {
			data.m_128379_(KEY_ON_TRAPDOOR, false);
		}
	}
	
	/**
	 * Phase 2 splits one roll as 50% WATCHEYES, 30% large shadow, 20% shadow spider; any other
	 * phase gives 50/50 eyes or spider. Example: a roll of 0.65 in phase 2 fails the 0.5 test,
	 * passes 0.8, and gives the large shadow.
	 */
	private static EntityType<?> chooseRandomEntity(int phase) {
		double roll = Math.random();
		if (phase == 2) {
			if (roll < 0.5) return FromTheCavesModEntities.WATCHEYES.get();
			if (roll < 0.8) return FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get();
			return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
		} else {
			if (roll < 0.5) return FromTheCavesModEntities.WATCHEYES.get();
			return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
		}
	}
	
	// Weighted pick of a spawn strategy; falls back to random ring positions around the player.
	private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
		// Equals 0.9, so spawnTypeRoll is uniform in [0, 0.9) and each strategy's share is its
		// weight divided by 0.9.
		double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE 
			+ BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;
		double spawnTypeRoll = Math.random() * totalChance;
		
		double accumulated = 0.0;
		
		// The tests below share one growing threshold, so a failed strategy falls through to every
		// later one. Example: a roll of 0.35 skips behind-player (0.15) and ceiling (0.30), then
		// tries corner (0.45). If corner returns null, the roll is still below 0.60, 0.70, 0.80
		// and 0.90, so door, glass, foliage and trapdoor are tried in turn.
		accumulated += BEHIND_PLAYER_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos behindPos = findPositionBehindPlayer(level, player);
			if (behindPos != null) return behindPos;
		}
		
		accumulated += CEILING_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos ceilingPos = findCeilingPosition(level, player);
			if (ceilingPos != null) return ceilingPos;
		}
		
		accumulated += CORNER_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos cornerPos = findCornerPosition(level, player);
			if (cornerPos != null) return cornerPos;
		}
		
		accumulated += BEHIND_DOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos doorPos = findPositionBehindDoor(level, player);
			if (doorPos != null) return doorPos;
		}
		
		accumulated += BEHIND_GLASS_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos glassPos = findPositionBehindGlass(level, player);
			if (glassPos != null) return glassPos;
		}
		
		accumulated += BEHIND_FOLIAGE_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos foliagePos = findPositionBehindFoliage(level, player);
			if (foliagePos != null) return foliagePos;
		}
		
		accumulated += ON_TRAPDOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos trapdoorPos = findPositionOnTrapdoor(level, player);
			if (trapdoorPos != null) return trapdoorPos;
		}
		
		// Random ring search used when the chosen strategy and every later one return null.
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			double angle = Math.random() * Math.PI * 2;
			double dist = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));
			
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			
			BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
			if (testPos != null) {
				boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;
				int lightLevel = level.m_46803_(testPos);
				
				// On attempts 0 to 11, a spot with light above 5 is skipped 70% of the time. The
				// last three attempts take any light level, so bright areas can still get a spawn.
				if (preferDark && lightLevel > MAX_LIGHT_LEVEL && attempt < MAX_SPAWN_ATTEMPTS - 3) {
					continue;
				}
				
				if (isPositionValid(level, testPos, player)) {
					return testPos;
				}
			}
		}
		
		// This is reached only after all 15 attempts fail. The position is snapped to nearby ground,
		// and this method returns null if there is none.
		double angle = Math.random() * Math.PI * 2;
		double dist = MIN_DIST + (Math.random() * (MAX_DIST - MIN_DIST));
		return findSuitableGroundPosition(level, BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * dist, player.m_20186_(), player.m_20189_() + Math.sin(angle) * dist));
	}
	
	private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
		// The look vector is flattened to the horizontal plane and reversed, so the spot lies
		// straight behind the player whatever the pitch; its distance is 16 to 26 blocks.
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();
		
		double dist = MIN_DIST + Math.random() * 10;
		double sx = player.m_20185_() + behindDir.f_82479_ * dist;
		double sz = player.m_20189_() + behindDir.f_82481_ * dist;
		
		BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (groundPos != null && isPositionValid(level, groundPos, player)) {
			return groundPos;
		}
		return null;
	}
	
	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2;
		// Horizontal offset of 16 to 31 blocks. The vertical scan then runs from 3 to 12 above the
		// player, capped one below the m_151558_ limit, and returns the lowest fitting cell.
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST - 1);
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;
		
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
			BlockPos above = testPos.m_7494_();
			
			if (level.m_46749_(testPos) && level.m_46749_(above)) {
				BlockState stateAt = level.m_8055_(testPos);
				BlockState stateAbove = level.m_8055_(above);
				
				// Needs an air cell with a block above that passes m_280296_ and is not
				// Blocks.f_50752_, and a light level of 7 or less at the cell, which gives a dim
				// spot hanging under an overhang.
				if (stateAt.m_60795_() && stateAbove.m_280296_() && !stateAbove.m_60713_(Blocks.f_50752_)) {
					int lightLevel = level.m_46803_(testPos);
					if (lightLevel <= 7) {
						return testPos;
					}
				}
			}
		}
		return null;
	}
	
	private static BlockPos findCornerPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2;
		// The offset range is narrowed to 16 to 28 blocks before the ground snap and the distance
		// check in isPositionValid.
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST - 4);
		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;
		
		BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (basePos == null) return null;
		
		int wallsNearby = 0;
		int[][] directions = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for (int[] dir : directions) {
			BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
			// Counts the four side neighbours at the same height that pass m_280296_; two or more
			// count as a corner or corridor spot.
			if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
				wallsNearby++;
			}
		}
		
		if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
			return basePos;
		}
		return null;
	}
	
	private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		// Scans hollow square rings from radius 3 outward, five layers high, so nearer doors are
		// found first; the first usable spot wins.
		for (int radius = 3; radius <= 10; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						// Only ring-edge cells are visited, so no cell is checked twice across
						// radii.
						if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
							BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
							if (level.m_46749_(checkPos)) {
								BlockState state = level.m_8055_(checkPos);
								if (state.m_60734_() instanceof DoorBlock) {
									Vec3 doorVec = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
									Vec3 playerVec = player.m_20182_();
									// Unit vector from the player to the door centre; stepping 1.5
									// blocks further along it puts the spot on the far side of the
									// door. This spot gets only the air-and-footing check, with no
									// distance band.
									Vec3 toDoor = doorVec.m_82546_(playerVec).m_82541_();
									
									double distance = 1.5;
									BlockPos behindDoor = BlockPos.m_274561_(
										doorVec.f_82479_ + toDoor.f_82479_ * distance,
										checkPos.m_123342_(),
										doorVec.f_82481_ + toDoor.f_82481_ * distance
									);
									
									if (isPositionValidForSpawn(level, behindDoor)) {
										return behindDoor;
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
	
	private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		BlockPos playerPos = player.m_20183_();
		
		for (int dist = 3; dist <= 15; dist++) {
			// Marches 3 to 15 steps along the look direction's horizontal parts, kept at the
			// player's block height. These parts are not renormalised, so looking steeply up or
			// down shortens each step.
			BlockPos checkPos = BlockPos.m_274561_(
				playerPos.m_123341_() + lookDir.f_82479_ * dist,
				playerPos.m_123342_(),
				playerPos.m_123343_() + lookDir.f_82481_ * dist
			);
			
			if (level.m_46749_(checkPos)) {
				BlockState state = level.m_8055_(checkPos);
				if (isGlassBlock(state)) {
					// After a glass block, the first of the next three cells along the same line
					// with air and footing is used. Example: looking along +x with glass 7 blocks
					// out gives tries at 8, 9 and 10.
					for (int behind = 1; behind <= 3; behind++) {
						BlockPos spawnPos = BlockPos.m_274561_(
							checkPos.m_123341_() + lookDir.f_82479_ * behind,
							checkPos.m_123342_(),
							checkPos.m_123343_() + lookDir.f_82481_ * behind
						);
						
						if (isPositionValidForSpawn(level, spawnPos)) {
							return spawnPos;
						}
					}
				}
			}
		}
		return null;
	}
	
	private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		
		for (int attempts = 0; attempts < 20; attempts++) {
			double angle = Math.random() * Math.PI * 2;
			double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST - 1);
			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;
			
			BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);
			if (level.m_46749_(checkPos)) {
				boolean hasFoliage = false;
				// Foliage anywhere in the three cells from the player's height upward marks the
				// column as cover; the spawn itself is then snapped to ground and range-checked.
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
		}
		return null;
	}
	
	private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();
		
		// Same hollow-ring scan as the door search, out to radius 12, looking for an air cell over
		// a trapdoor with air above.
		for (int radius = 3; radius <= 12; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
							BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);
							if (level.m_46749_(checkPos)) {
								BlockState stateBelow = level.m_8055_(checkPos.m_7495_());
								BlockState stateAt = level.m_8055_(checkPos);
								
								if (stateBelow.m_60734_() instanceof TrapDoorBlock && stateAt.m_60795_()) {
									BlockPos above = checkPos.m_7494_();
									if (level.m_8055_(above).m_60795_()) {
										double distance = Math.sqrt(checkPos.m_203193_(player.m_20182_()));
										// Because the scan reaches at most 12 blocks on each
										// horizontal axis, the 16-block minimum is met only by
										// cells near the corners of the outer rings; for example,
										// dx 12 and dz 12 give about 17 blocks.
										if (distance >= MIN_DIST && distance <= MAX_DIST) {
											return checkPos;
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
	
	private static boolean isGlassBlock(BlockState state) {
		// Matches the tag BlockTags.f_13049_ or any of the listed blocks compared by identity.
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
		// Matches either of two block tags, the listed blocks, or any fence or fence gate, so
		// fences count as cover.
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
	 * Lighter check used by the door and glass searches: it needs a loaded air cell over a non-air
	 * block and has no distance or headroom test.
	 */
	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos)) return false;
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_()) return false;
		
		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below)) return false;
		BlockState belowState = level.m_8055_(below);
		if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock)) return false;
		
		return true;
	}
	
	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos mutable = start.m_122032_();
		// Scans from 3 above the start down to 5 below, so the highest fitting floor in that band
		// wins. Example: a start at y 30 tests 33 first and 25 last.
		for (int dy = 3; dy >= -5; dy--) {
			mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());
			if (level.m_46749_(mutable)) {
				BlockState stateAt = level.m_8055_(mutable);
				BlockState stateBelow = level.m_8055_(mutable.m_7495_());
				
				if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
					// Returns the result of m_7949_ rather than the mutable cursor that the loop
					// keeps moving.
					return mutable.m_7949_();
				}
			}
		}
		return null;
	}
	
	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		if (!level.m_46749_(pos)) return false;
		
		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_()) return false;
		
		BlockPos above = pos.m_7494_();
		// An unloaded cell above is not a reason to reject; only a loaded non-air block above
		// fails the headroom test.
		if (level.m_46749_(above) && !level.m_8055_(above).m_60795_()) return false;
		
		double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
		if (dist < MIN_DIST || dist > MAX_DIST) return false;
		
		return true;
	}
	
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();
		// The atan2 angle from the +x axis, shifted by 90 degrees. Example: a player straight
		// along +z gives dx 0 and dz 5, so atan2 is 90 degrees and yaw is 0. The same yaw goes to
		// m_146922_ and both f_20883_ and f_20885_ so they agree.
		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
		
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		
		double dy = player.m_20188_() - mob.m_20188_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		// Negated elevation angle, so a player above the mob gives a negative pitch; for example,
		// a rise of 5 over 5 blocks gives -45.
		float pitch = (float) -(Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);
		mob.m_146926_(pitch);
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob)) return;
		EntityType<?> type = mob.m_6095_();
		// Quick filter on the three types this class can spawn, before the persistent data is
		// read.
		if (!type.equals(FromTheCavesModEntities.WATCHEYES.get()) 
			&& !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
			&& !type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())) return;
		
		if (mob.m_9236_().f_46443_) return;
		ServerLevel level = (ServerLevel) mob.m_9236_();
		CompoundTag data = mob.getPersistentData();
		
		if (!data.m_128471_("jumpscare_mob")) return;
		
		// A mob carrying any of these eleven markers is left alone even if it also has
		// jumpscare_mob.
		if (data.m_128471_("hcs_houseCorner")) return;
		if (data.m_128471_("phase1watcher_mob")) return;
		if (data.m_128471_("netherjumpscare_mob")) return;
		if (data.m_128471_("nethershadowwatcher_mob")) return;
		if (data.m_128471_("phase1doorwatcher_mob")) return;
		if (data.m_128471_("netherdoorwatcher_mob")) return;
		if (data.m_128471_("isOutsideWatcher")) return;
		if (data.m_128471_("stoneWatcher")) return;
		if (data.m_128471_("treeWatcher")) return;
		if (data.m_128471_("isBehindMob")) return;
		if (data.m_128471_("FromWindowsEvent")) return;
		
		long now = level.m_46467_();
		
		Player player = level.m_45930_(mob, WATCH_DISTANCE);
		// With no player within 80 blocks the mob is removed at once, so jumpscare mobs do not
		// linger unattended.
		if (player == null) { 
			mob.m_146870_(); 
			return; 
		}
		
		boolean running = data.m_128471_(KEY_RUNNING);
		
		// KEY_RUNNING picks the mode: it is false from spawn and set to true only by startChasing.
		if (!running) {
			handleWatchingBehavior(mob, data, level, player, now);
		} else {
			handleChasingBehavior(mob, data, level, player, now);
		}
	}
	
	private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		double currentDist = mob.m_20270_(player);
		
		// A player walking within 14 blocks starts the chase at once, without the staring timer.
		if (currentDist <= 14) {
			startChasing(mob, data, now);
			return;
		}
		
		makeEntityLookAtPlayer(mob, player);
		// Each tick the mob is frozen in place and turned to face the player while it watches.
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = false;
		mob.m_20334_(0.0, 0.0, 0.0);
		
		boolean hasLOS = player.m_142582_(mob);
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
		
		// A zero offset cannot be normalised, so the stare timer is cleared and the tick ends.
		if (toMob.m_82553_() == 0.0) { 
			data.m_128473_(KEY_LOOK_START); 
			return; 
		}
		
		Vec3 toMobNorm = toMob.m_82541_();
		double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
		// A dot above 0.92 means the mob is within about 23 degrees of the player's look
		// direction; line of sight is also required.
		boolean inSightCone = dot > 0.92 && hasLOS;
		
		if (inSightCone) {
			// The first looking tick only records the time. The stare must then last 120 ticks
			// without a break, because any tick out of the cone clears the start.
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long started = data.m_128454_(KEY_LOOK_START);
				if (now - started >= LOOK_TRIGGER_TICKS) {
					startChasing(mob, data, now);
					return;
				}
			}
		} else {
			data.m_128473_(KEY_LOOK_START);
		}
		
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// After 600 ticks since spawn, each unseen tick carries a 2% chance of vanishing, so a
		// watcher left alone eventually disappears.
		if (now - spawnTime > 600) {
			double vanishRoll = Math.random();
			if (vanishRoll < 0.02 && !hasLOS) {
				mob.m_146870_();
				return;
			}
		}
	}
	
	private static void handleChasingBehavior(Mob mob, CompoundTag data, ServerLevel level, Player player, long now) {
		double dist = mob.m_20270_(player);
		
		// Reaching within 2 blocks ends the rush by removing the mob.
		if (dist <= 2) {
			mob.m_146870_();
			return;
		}
		
		boolean hasLOS = player.m_142582_(mob);
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(), mob.m_20189_() - player.m_20189_());
		
		boolean inPlayerFOV = false;
		if (toMob.m_82553_() > 0.0) {
			Vec3 toMobNorm = toMob.m_82541_();
			double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_ + playerLook.f_82481_ * toMobNorm.f_82481_;
			// A wider cone than in watching mode: a dot above 0.7071 is about 45 degrees off the
			// look direction, again with line of sight.
			inPlayerFOV = dot > 0.7071 && hasLOS;
		}
		
		if (inPlayerFOV) {
			// Being looked at for 60 ticks in a row removes the mob, and looking away resets this
			// timer.
			if (!data.m_128441_("jumpscare_start")) {
				data.m_128356_("jumpscare_start", now);
			} else {
				long jumpscareTime = now - data.m_128454_("jumpscare_start");
				if (jumpscareTime >= 60) {
					mob.m_146870_();
					return;
				}
			}
		} else {
			data.m_128473_("jumpscare_start");
		}
		
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true;
		
		// Aims at the player's m_20188_ height from the mob's m_20186_ height, then normalises and
		// scales by NOCLIP_SPEED; the vector is stored with m_20256_ and also applied at once
		// through m_6478_.
		Vec3 toPlayer = new Vec3(player.m_20185_() - mob.m_20185_(), player.m_20188_() - mob.m_20186_(), 
			player.m_20189_() - mob.m_20189_()).m_82541_();
		Vec3 motion = toPlayer.m_82490_(NOCLIP_SPEED);
		mob.m_20256_(motion);
		mob.m_6478_(MoverType.SELF, motion);
		
		// startChasing already writes KEY_RUN_START, so the else branch only covers a running mob
		// that lacks the key; the chase then ends 200 ticks after it starts.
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
	 * Only flips the state. The movement starts on the next onMobTick, which sees KEY_RUNNING and
	 * calls handleChasingBehavior.
	 */
	private static void startChasing(Mob mob, CompoundTag data, long now) {
		data.m_128379_(KEY_RUNNING, true);
		data.m_128356_(KEY_RUN_START, now);
		mob.m_21557_(true);
		mob.m_20242_(true);
		mob.f_19794_ = true;
	}
}
