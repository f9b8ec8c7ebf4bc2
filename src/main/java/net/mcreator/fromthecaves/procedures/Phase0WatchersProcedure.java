/*
 * Spawns watcher mobs around players on the server and then runs their behaviour every tick until
 * they are removed. onPlayerTick passes a chance roll through ChunkTensionProcedure, picks one of
 * two entity types, and chooses a spawn cell through weighted placement strategies that fall back
 * to a random ring search. It then spawns the mob and seeds its persistent data. onMobTick handles
 * three entity types and moves each mob through watching, frozen, running, trapdoor descent,
 * burrowing and fleeing toward a scored hiding spot, ending with removal. All per-mob state lives
 * in the mob's persistent CompoundTag under the poyes_ keys, and timers are differences between
 * stored m_46467_ values.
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

@Mod.EventBusSubscriber
public class Phase0WatchersProcedure {

	// --- Configuración de Probabilidad ---
	private static final double BASE_PROB = 0.00004D;
	/**
	 * Passed together with BASE_PROB and the "Phase0Watchers" label to
	 * ChunkTensionProcedure.rollDynamicProbability, which decides each player tick whether a spawn
	 * is attempted.
	 */
	private static final double MAX_PROB = 0.00006D;
	/**
	 * Lower edge of the spawn band. isPositionValid rejects cells closer than this to the player,
	 * and the ring searches pick radii starting here.
	 */
	private static final double MIN_DIST = 16.0D;
	/**
	 * Upper edge of the spawn band. A random ring radius of MIN_DIST + random × 29 falls in [16,
	 * 45).
	 */
	private static final double MAX_DIST = 45.0D;

	// --- Configuración de Raycast & Comportamiento ---
	private static final double WATCH_DISTANCE = 80.0D;
	/**
	 * A watching mob at or within this many blocks of the player starts running at once. The door
	 * and glass strategies therefore require more than this distance, because they skip
	 * isPositionValid.
	 */
	private static final double CHASE_TRIGGER_DIST = 14.0D;
	/**
	 * The number of ticks the mob must stay in the player's sight cone without a break before it
	 * freezes or flees. Leaving the cone clears the start mark, so the count begins again.
	 */
	private static final int LOOK_TRIGGER_TICKS = 120;

	// --- Configuración de Huida ---
	private static final double RUN_SPEED = 0.8D;
	/**
	 * Running mobs in every mode (fleeing, trapdoor descent, burrowing) are removed once this many
	 * ticks have passed since KEY_RUN_START.
	 */
	private static final int RUN_DURATION_TICKS = 200;
	private static final double GRAVITY = 9.42D;

	// --- Configuración de Sigilo ---
	private static final double HIDE_SEARCH_RADIUS = 10.0D;
	/**
	 * Compared against the integer counter KEY_HIDE_CHECK, so the hiding search fires when the
	 * counter reaches 8.
	 */
	private static final double HIDE_CHECK_INTERVAL = 8.0D;
	private static final double HIDE_MIN_COVER = 0.5D;

	// --- Probabilidades encadenadas (Descenso y Excavación) ---
	private static final double DESCEND_PREFER_CHANCE = 0.75;
	/**
	 * Blocks per tick that a burrowing mob is moved straight down.
	 */
	private static final double BURROW_SPEED = 0.35D;

	// --- Configuración de Despawn ---
	private static final double DESPAWN_BEHIND_COVER_DIST = 30.0D;
	/**
	 * A fleeing mob must stay unseen and beyond DESPAWN_BEHIND_COVER_DIST for this many ticks
	 * before the despawn delay starts.
	 */
	private static final int DESPAWN_HIDDEN_TICKS = 80;
	/**
	 * Extra wait after the hidden period. If hiding starts at tick T, the delay is marked at T+80
	 * and the mob is removed at T+100, provided it stays hidden and far on every tick in between.
	 */
	private static final int DESPAWN_DELAY_TICKS = 20;

	// --- Configuración de Spawn Optimizado ---
	private static final double DARK_SPOT_PREFERENCE = 0.7;
	/**
	 * Light threshold, read with m_46803_, used both for the dark-spot preference in the ring
	 * search and for the +3 darkness bonus in evaluateHidingSpot.
	 */
	private static final int MAX_LIGHT_LEVEL = 5;

	// --- Probabilidades de tipos de spawn ---
	private static final double BEHIND_PLAYER_CHANCE = 0.15;
	private static final double CEILING_SPAWN_CHANCE = 0.15;
	private static final double CORNER_SPAWN_CHANCE = 0.15;
	private static final double BEHIND_DOOR_CHANCE = 0.15;
	private static final double BEHIND_GLASS_CHANCE = 0.10;
	private static final double BEHIND_FOLIAGE_CHANCE = 0.10;
	private static final double ON_TRAPDOOR_CHANCE = 0.10;
	/**
	 * Attempts in the ring search. The last three (attempt indexes 12 to 14) ignore the darkness
	 * preference.
	 */
	private static final int MAX_SPAWN_ATTEMPTS = 15;

	// --- Configuración de Salida por Trapdoor ---
	private static final double NOCLIP_SPEED = 0.6D;

	// --- Claves de NBT ---
	private static final String KEY_SPAWN_TIME = "poyes_spawnTime";
	/**
	 * Present only while the player keeps the mob in the sight cone. It holds the tick at which
	 * the current unbroken look began.
	 */
	private static final String KEY_LOOK_START = "poyes_lookStart";
	private static final String KEY_RUNNING = "poyes_running";
	private static final String KEY_RUN_START = "poyes_runStart";
	private static final String KEY_HIDE_CHECK = "poyes_hideCheck";
	/**
	 * Holds the chosen hiding cell as a long from m_121878_(), decoded with BlockPos.m_122022_. It
	 * is removed when a search finds nothing.
	 */
	private static final String KEY_HIDE_SPOT = "poyes_hideSpot";
	private static final String KEY_BURROWING = "poyes_burrowing";
	private static final String KEY_HIDDEN_START = "poyes_hiddenStart";
	/**
	 * Rolled once at spawn (75% true) and kept for the mob's life. It enables the height bonus in
	 * hiding scores and the chance to switch into burrowing.
	 */
	private static final String KEY_PREFER_DESCEND = "poyes_preferDescend";
	private static final String KEY_FROZEN = "poyes_frozen";
	private static final String KEY_FADE_START = "poyes_fadeStart";
	private static final String KEY_SPAWN_TYPE = "poyes_spawnType";
	private static final String KEY_DESPAWN_DELAY = "poyes_despawnDelay";
	private static final String KEY_DESPAWN_STARTED = "poyes_despawnStarted";
	/**
	 * Set at spawn when the block under the spawn cell is a TrapDoorBlock. When true, the running
	 * phase uses the trapdoor descent instead of normal fleeing.
	 */
	private static final String KEY_ON_TRAPDOOR = "poyes_onTrapdoor";

	/**
	 * Only the END phase is handled, so each player tick does at most one roll and one spawn
	 * attempt.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		// Client-side levels are skipped here, and the ServerLevel cast on the next line relies on
		// this check.
		if (player.m_9236_().m_5776_())
			return;

		ServerLevel level = (ServerLevel) player.m_9236_();

		// Verificación de probabilidad con el sistema de tensión
		if (!ChunkTensionProcedure.rollDynamicProbability(level, player, BASE_PROB, MAX_PROB, "Phase0Watchers"))
			return;

		// Elegir entidad aleatoria entre WatchEyes y ShadowSpider
		EntityType<?> chosenEntity = chooseRandomEntity();

		// Encontrar la posición óptima de spawn con múltiples estrategias
		BlockPos spawnPos = findOptimalSpawnPosition(level, player, chosenEntity);
		// No strategy found a usable cell this tick, so nothing is spawned. The next player tick
		// rolls again from scratch.
		if (spawnPos == null)
			return;

		// Spawnear la entidad elegida
		Mob mob = (Mob) chosenEntity.m_262496_(level, spawnPos, MobSpawnType.MOB_SUMMONED);
		// The spawn call's result is cast to Mob. If it is null, no data is written and the tick
		// ends.
		if (mob == null)
			return;

		// Clears the same flags that the watching, fleeing and burrowing handlers later switch on
		// (m_20242_, m_21557_, f_19794_), so each spawn starts with them false.
		mob.m_20242_(false);
		mob.m_21557_(false);
		mob.m_21530_();
		mob.f_19794_ = false;

		// Turns the mob toward the player on its first tick. handleWatchingBehavior repeats this
		// every tick while the mob watches.
		makeEntityLookAtPlayer(mob, player);

		CompoundTag data = mob.getPersistentData();
		data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
		data.m_128379_(KEY_RUNNING, false);
		// Both timestamps are removed so their presence checks in the handlers start fresh.
		// KEY_RUN_START is written again by startRunning.
		data.m_128473_(KEY_LOOK_START);
		data.m_128473_(KEY_RUN_START);
		data.m_128405_(KEY_HIDE_CHECK, 0);
		data.m_128379_(KEY_BURROWING, false);
		data.m_128379_(KEY_PREFER_DESCEND, Math.random() < DESCEND_PREFER_CHANCE);
		data.m_128379_(KEY_FROZEN, false);
		data.m_128379_(KEY_DESPAWN_STARTED, false);

		// Verificar si está en una tapa para comportamiento especial
		BlockState stateBelow = level.m_8055_(spawnPos.m_7495_());
		// Only the block directly below the spawn cell is checked. A trapdoor there is possible
		// both from findPositionOnTrapdoor and from isPositionValidForSpawn, which accepts a
		// trapdoor as floor.
		if (stateBelow.m_60734_() instanceof TrapDoorBlock) {
			data.m_128379_(KEY_ON_TRAPDOOR, true);
		} else {
			data.m_128379_(KEY_ON_TRAPDOOR, false);
		}
	}

	/**
	 * Chooses WATCHEYES or FROMTHECAVESSHADOWSPIDER with equal odds. FROMTHECAVESSHADOWLARGE is
	 * handled by onMobTick but never chosen here.
	 */
	private static EntityType<?> chooseRandomEntity() {
		double roll = Math.random();
		if (roll < 0.5) {
			return FromTheCavesModEntities.WATCHEYES.get();
		} else {
			return FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get();
		}
	}

	/**
	 * The weights add up to 0.90 and the roll falls in [0, 0.90), so the strategy whose running
	 * total first exceeds the roll goes first. Once a test passes, every later test passes too, so
	 * a strategy that returns null falls through to each later one in order. For example, a roll
	 * of 0.40 first passes at corner (0.45), then tries door, glass, foliage and trapdoor before
	 * the ring search.
	 */
	private static BlockPos findOptimalSpawnPosition(ServerLevel level, Player player, EntityType<?> entityType) {
		double totalChance = BEHIND_PLAYER_CHANCE + CEILING_SPAWN_CHANCE + CORNER_SPAWN_CHANCE +
				BEHIND_DOOR_CHANCE + BEHIND_GLASS_CHANCE + BEHIND_FOLIAGE_CHANCE + ON_TRAPDOOR_CHANCE;
		// The roll is scaled by the total, so each weight is relative. Behind-player gets 0.15 /
		// 0.90, about 16.7% of picks.
		double spawnTypeRoll = Math.random() * totalChance;

		double accumulated = 0.0;

		// 1. Spawn detrás del jugador
		accumulated += BEHIND_PLAYER_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos behind = findPositionBehindPlayer(level, player);
			if (behind != null)
				return behind;
		}

		// 2. Spawn en el techo
		accumulated += CEILING_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos ceiling = findCeilingPosition(level, player);
			if (ceiling != null)
				return ceiling;
		}

		// 3. Spawn en esquina
		accumulated += CORNER_SPAWN_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos corner = findCornerPosition(level, player);
			if (corner != null)
				return corner;
		}

		// 4. Spawn detrás de una puerta
		accumulated += BEHIND_DOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos door = findPositionBehindDoor(level, player);
			if (door != null)
				return door;
		}

		// 5. Spawn detrás de vidrio
		accumulated += BEHIND_GLASS_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos glass = findPositionBehindGlass(level, player);
			if (glass != null)
				return glass;
		}

		// 6. Spawn detrás de plantas/vegetación
		accumulated += BEHIND_FOLIAGE_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos foliage = findPositionBehindFoliage(level, player);
			if (foliage != null)
				return foliage;
		}

		// 7. Spawn en tapa de trampilla
		accumulated += ON_TRAPDOOR_CHANCE;
		if (spawnTypeRoll < accumulated) {
			BlockPos trapdoor = findPositionOnTrapdoor(level, player);
			if (trapdoor != null)
				return trapdoor;
		}

		// 8. Spawn normal optimizado
		for (int attempt = 0; attempt < MAX_SPAWN_ATTEMPTS; attempt++) {
			// Each attempt picks a uniform angle and a radius in [16, 45), then searches for
			// ground in the column at the player's height.
			double angle = Math.random() * Math.PI * 2.0D;
			double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);

			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;

			BlockPos testPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
			if (testPos != null) {
				boolean preferDark = Math.random() < DARK_SPOT_PREFERENCE;
				int lightLevel = level.m_46803_(testPos);

				// In 70% of attempts a spot brighter than light 5 is skipped. From attempt 12 on,
				// any lit spot is also accepted, so the search does not fail only because it is
				// bright.
				if (!preferDark || lightLevel <= MAX_LIGHT_LEVEL || attempt >= MAX_SPAWN_ATTEMPTS - 3) {
					if (isPositionValid(level, testPos, player)) {
						return testPos;
					}
				}
			}
		}

		// Fallback final
		double angle = Math.random() * Math.PI * 2.0D;
		// Checked for ground and headroom like the ring search, so this method can return null.
		double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
		// A single extra random point with no darkness preference. It is used only after all 15
		// ring attempts fail.
		BlockPos fallback = findSuitableGroundPosition(level, BlockPos.m_274561_(
				player.m_20185_() + Math.cos(angle) * dist,
				player.m_20186_(),
				player.m_20189_() + Math.sin(angle) * dist));
		return fallback != null && isPositionValid(level, fallback, player) ? fallback : null;
	}

	/**
	 * Mirrors the horizontal part of the vector from m_20252_ and goes 16 to 26 blocks behind the
	 * player. Ground is then searched at the player's height.
	 */
	private static BlockPos findPositionBehindPlayer(ServerLevel level, Player player) {
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_).m_82541_();

		double dist = MIN_DIST + Math.random() * 10.0D;
		double sx = player.m_20185_() + behindDir.f_82479_ * dist;
		double sz = player.m_20189_() + behindDir.f_82481_ * dist;

		BlockPos groundPos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (groundPos != null && isPositionValid(level, groundPos, player)) {
			return groundPos;
		}
		return null;
	}

	/**
	 * Picks a column 16 to 31 blocks away horizontally (MAX_DIST / 3 = 15). It returns the lowest
	 * cell from player Y + 3 up to Y + 12 that passes m_60795_, has a block passing m_280296_
	 * directly above that is not Blocks.f_50752_, and has light of 7 or less.
	 */
	private static BlockPos findCeilingPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0D;
		double dist = MIN_DIST + Math.random() * (MAX_DIST / 3);

		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		// The player's Y is cut to int, so negative heights round toward zero, for example -10.5
		// becomes -10. The top is capped one below m_151558_() so the cell above stays in range.
		for (int y = (int) player.m_20186_() + 3; y <= Math.min(player.m_20186_() + 12, level.m_151558_() - 1); y++) {
			BlockPos testPos = BlockPos.m_274561_(sx, y, sz);
			BlockPos above = testPos.m_7494_();

			if (level.m_46749_(testPos) && level.m_46749_(above)) {
				BlockState stateAt = level.m_8055_(testPos);
				BlockState stateAbove = level.m_8055_(above);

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

	/**
	 * Picks a ground cell 16 to 28 blocks away and accepts it only if at least two of its four
	 * horizontal neighbours pass m_280296_, and it still meets isPositionValid.
	 */
	private static BlockPos findCornerPosition(ServerLevel level, Player player) {
		double angle = Math.random() * Math.PI * 2.0D;
		double dist = MIN_DIST + Math.random() * 12.0D;

		double sx = player.m_20185_() + Math.cos(angle) * dist;
		double sz = player.m_20189_() + Math.sin(angle) * dist;

		BlockPos basePos = findSuitableGroundPosition(level, BlockPos.m_274561_(sx, player.m_20186_(), sz));
		if (basePos == null)
			return null;

		int wallsNearby = 0;
		// The four horizontal neighbours at ±x and ±z. Diagonals are not counted.
		int[][] directions = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

		for (int[] dir : directions) {
			BlockPos wallCheck = basePos.m_7918_(dir[0], 0, dir[1]);
			if (level.m_46749_(wallCheck) && level.m_8055_(wallCheck).m_280296_()) {
				wallsNearby++;
			}
		}

		if (wallsNearby >= 2 && isPositionValid(level, basePos, player)) {
			return basePos;
		}
		return null;
	}

	/**
	 * Scans square rings at radius 3 to 10 around the player's block, on five layers (dy -2 to 2),
	 * visiting only perimeter cells so nearer rings come first. For each DoorBlock it steps 1.5
	 * blocks past the door centre along the player-to-door direction. Because rings stop at 10,
	 * that cell lies at most about 10√2 + 1.5 ≈ 15.6 blocks out horizontally, so only doors near
	 * the outer corners can pass the check against CHASE_TRIGGER_DIST.
	 */
	private static BlockPos findPositionBehindDoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		for (int radius = 3; radius <= 10; radius++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -2; dy <= 2; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						if (Math.abs(dx) == radius || Math.abs(dz) == radius) {
							BlockPos checkPos = playerPos.m_7918_(dx, dy, dz);

							if (level.m_46749_(checkPos)) {
								BlockState state = level.m_8055_(checkPos);

								if (state.m_60734_() instanceof DoorBlock) {
									Vec3 doorVec = new Vec3(checkPos.m_123341_() + 0.5, checkPos.m_123342_(),
											checkPos.m_123343_() + 0.5);
									Vec3 playerVec = player.m_20182_();
									Vec3 toDoor = doorVec.m_82546_(playerVec).m_82541_();

									double distance = 1.5;
									BlockPos behindDoor = BlockPos.m_274561_(
											doorVec.f_82479_ + toDoor.f_82479_ * distance,
											checkPos.m_123342_(),
											doorVec.f_82481_ + toDoor.f_82481_ * distance);

									// Only a spot beyond CHASE_TRIGGER_DIST is taken, so the run
									// does not start on the mob's first tick.
									if (isPositionValidForSpawn(level, behindDoor)
											&& Math.sqrt(behindDoor.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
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

	/**
	 * Walks 3 to 15 steps from the player's block along the x and z parts of the look vector
	 * without renormalizing them. Looking 60° down halves their length, so the steps cover only
	 * 1.5 to 7.5 blocks. At the first glass cell, it tries 1 to 3 further steps and takes the
	 * first cell that fits and is more than 14 blocks away.
	 */
	private static BlockPos findPositionBehindGlass(ServerLevel level, Player player) {
		Vec3 lookDir = player.m_20252_(1.0F).m_82541_();
		BlockPos playerPos = player.m_20183_();

		for (int dist = 3; dist <= 15; dist++) {
			BlockPos checkPos = BlockPos.m_274561_(
					playerPos.m_123341_() + lookDir.f_82479_ * dist,
					playerPos.m_123342_(),
					playerPos.m_123343_() + lookDir.f_82481_ * dist);

			if (level.m_46749_(checkPos)) {
				BlockState state = level.m_8055_(checkPos);

				if (isGlassBlock(state)) {
					for (int behind = 1; behind <= 3; behind++) {
						BlockPos spawnPos = BlockPos.m_274561_(
								checkPos.m_123341_() + lookDir.f_82479_ * behind,
								checkPos.m_123342_(),
								checkPos.m_123343_() + lookDir.f_82481_ * behind);

						if (isPositionValidForSpawn(level, spawnPos)
								&& Math.sqrt(spawnPos.m_203193_(player.m_20182_())) > CHASE_TRIGGER_DIST) {
							return spawnPos;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Up to 20 random columns 16 to 31 blocks away. A column qualifies if any of the three cells
	 * from the player's height upward is foliage, and the ground found below must then meet
	 * isPositionValid.
	 */
	private static BlockPos findPositionBehindFoliage(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		for (int attempts = 0; attempts < 20; attempts++) {
			double angle = Math.random() * Math.PI * 2.0D;
			double dist = MIN_DIST + Math.random() * (MAX_DIST / 3);

			double sx = player.m_20185_() + Math.cos(angle) * dist;
			double sz = player.m_20189_() + Math.sin(angle) * dist;

			BlockPos checkPos = BlockPos.m_274561_(sx, player.m_20186_(), sz);

			if (level.m_46749_(checkPos)) {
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
		}
		return null;
	}

	/**
	 * Searches perimeters of square rings from radius 11 to 45 on five layers. In the worst case
	 * that is 8 × (11 + … + 45) × 5 = 39,200 cells, each needing up to three block reads. It
	 * returns the first cell that sits on a TrapDoorBlock, has two open cells at and above it, and
	 * lies 16 to 45 blocks from the player.
	 */
	private static BlockPos findPositionOnTrapdoor(ServerLevel level, Player player) {
		BlockPos playerPos = player.m_20183_();

		for (int radius = (int) (MIN_DIST / Math.sqrt(2)); radius <= (int) MAX_DIST; radius++) {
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
										// The rings start at MIN_DIST / sqrt(2), where the
										// corners first meet the MIN_DIST lower bound.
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

	/**
	 * True when the state has the BlockTags.f_13049_ tag or its block is one of the listed Blocks
	 * fields.
	 */
	private static boolean isGlassBlock(BlockState state) {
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

	/**
	 * True for two block tags, a fixed list of blocks, or any FenceBlock or FenceGateBlock
	 * subclass.
	 */
	private static boolean isFoliageBlock(BlockState state) {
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
	 * Requires the cell to be loaded and pass m_60795_, and the cell below to be loaded and either
	 * fail m_60795_ or be a TrapDoorBlock. It checks neither headroom nor distance, so callers add
	 * their own distance test.
	 */
	private static boolean isPositionValidForSpawn(ServerLevel level, BlockPos pos) {
		if (!level.m_46749_(pos))
			return false;

		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;

		BlockPos below = pos.m_7495_();
		if (!level.m_46749_(below))
			return false;

		BlockState belowState = level.m_8055_(below);
		if (belowState.m_60795_() && !(belowState.m_60734_() instanceof TrapDoorBlock))
			return false;

		return true;
	}

	/**
	 * Scans the column from 3 above the start down to 5 below. It returns the highest cell that
	 * passes m_60795_ while the cell below fails m_60795_ and passes m_280296_. On a two-storey
	 * build within range, the upper floor wins.
	 */
	private static BlockPos findSuitableGroundPosition(ServerLevel level, BlockPos start) {
		BlockPos.MutableBlockPos mutable = start.m_122032_();

		for (int dy = 3; dy >= -5; dy--) {
			mutable.m_122178_(start.m_123341_(), start.m_123342_() + dy, start.m_123343_());

			if (level.m_46749_(mutable)) {
				BlockState stateAt = level.m_8055_(mutable);
				BlockState stateBelow = level.m_8055_(mutable.m_7495_());

				if (stateAt.m_60795_() && !stateBelow.m_60795_() && stateBelow.m_280296_()) {
					// Returns m_7949_() of the cursor instead of the MutableBlockPos that the loop
					// keeps rewriting.
					return mutable.m_7949_();
				}
			}
		}
		return null;
	}

	/**
	 * Needs a loaded cell passing m_60795_ and the same for the cell above, though an unloaded
	 * cell above is not held against it. The distance to the player's position must also be within
	 * [16, 45], so a cell 50 blocks out is rejected.
	 */
	private static boolean isPositionValid(ServerLevel level, BlockPos pos, Player player) {
		if (!level.m_46749_(pos))
			return false;

		BlockState state = level.m_8055_(pos);
		if (!state.m_60795_())
			return false;

		BlockPos above = pos.m_7494_();
		if (level.m_46749_(above) && !level.m_8055_(above).m_60795_())
			return false;

		double dist = Math.sqrt(pos.m_203193_(player.m_20182_()));
		if (dist < MIN_DIST || dist > MAX_DIST)
			return false;

		return true;
	}

	/**
	 * Yaw is the atan2 heading in degrees minus 90. A player due +z (dx 0, dz 5) gives 90 − 90 =
	 * 0, and due +x gives -90. Pitch is negative when the player's m_20188_ height is above the
	 * mob's.
	 */
	private static void makeEntityLookAtPlayer(Mob mob, Player player) {
		double dx = player.m_20185_() - mob.m_20185_();
		double dz = player.m_20189_() - mob.m_20189_();

		float yaw = (float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;

		double dy = player.m_20188_() - mob.m_20188_();
		double horizontalDist = Math.sqrt(dx * dx + dz * dz);
		float pitch = (float) -(Math.atan2(dy, horizontalDist) * (180.0D / Math.PI));
		mob.m_146926_(pitch);
	}

	/**
	 * Runs for every living entity each tick but acts only on the three listed types, on the
	 * server side, and only on mobs without any of the flags checked below.
	 */
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;

		EntityType<?> type = mob.m_6095_();
		if (!(type.equals(FromTheCavesModEntities.WATCHEYES.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWLARGE.get())
				|| type.equals(FromTheCavesModEntities.FROMTHECAVESSHADOWSPIDER.get())))
			return;

		if (mob.m_9236_().f_46443_)
			return;
		ServerLevel level = (ServerLevel) mob.m_9236_();
		CompoundTag data = mob.getPersistentData();

		// Salir si la entidad tiene otros tags
		if (data.m_128471_("hcs_houseCorner"))
			return;
		if (data.m_128471_("jumpscare_mob"))
			return;
		if (data.m_128471_("netherjumpscare_mob"))
			return;
		if (data.m_128471_("phase1watcher_mob"))
			return;
		if (data.m_128471_("nethershadowwatcher_mob"))
			return;
		if (data.m_128471_("phase1doorwatcher_mob"))
			return;
		if (data.m_128471_("netherdoorwatcher_mob"))
			return;
		if (data.m_128471_("isOutsideWatcher"))
			return;
		if (data.m_128471_("stoneWatcher"))
			return;
		if (data.m_128471_("treeWatcher"))
			return;
		if (data.m_128471_("isBehindMob"))
			return;
		if (data.m_128471_("FromWindowsEvent"))
			return;

		long now = level.m_46467_();
		// If m_45930_ with WATCH_DISTANCE returns null, the mob is removed at once, whatever phase
		// it is in.
		Player player = level.m_45930_(mob, WATCH_DISTANCE);
		if (player == null) {
			mob.m_146870_();
			return;
		}

		double dist = mob.m_20270_(player);
		boolean running = data.m_128471_(KEY_RUNNING);
		boolean frozen = data.m_128471_(KEY_FROZEN);
		boolean onTrapdoor = data.m_128471_(KEY_ON_TRAPDOOR);

		// Frozen is checked before running, so a frozen mob never flees and is only ever removed
		// from handleFrozenBehavior.
		if (frozen) {
			handleFrozenBehavior(mob, data, level, player, now);
			return;
		}

		if (!running) {
			// Fase de Observación (Antes del movimiento)
			handleWatchingBehavior(mob, data, level, player, now, dist, onTrapdoor);
		} else {
			// Fase de Huida
			if (onTrapdoor) {
				handleTrapdoorFlee(mob, data, level, player, now);
			} else {
				handleFleeingBehavior(mob, data, level, player, now);
			}
		}
	}

	/**
	 * Each tick the mob faces the player with its horizontal velocity zeroed. On a trapdoor all
	 * velocity is zeroed and m_20242_ is set true. A player at 14 blocks or closer starts the run
	 * before any look check.
	 */
	private static void handleWatchingBehavior(Mob mob, CompoundTag data, ServerLevel level,
			Player player, long now, double dist, boolean onTrapdoor) {

		makeEntityLookAtPlayer(mob, player);

		// Si está en trapdoor, se queda completamente quieto
		if (!onTrapdoor) {
			mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
		} else {
			// En trapdoor, completamente inmóvil y sin gravedad
			mob.m_20334_(0, 0, 0);
			mob.m_20242_(true); // Sin gravedad
		}

		if (dist <= CHASE_TRIGGER_DIST) {
			startRunning(mob, data, now);
			return;
		}

		// Detección de Raycast (Mirada del jugador)
		boolean hasLOS = player.m_142582_(mob);
		Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
		Vec3 toMob = new Vec3(
				mob.m_20185_() - player.m_20185_(),
				mob.m_20186_() - player.m_20186_(),
				mob.m_20189_() - player.m_20189_());

		// If the mob and player positions coincide, the look timer is cleared and the rest of this
		// tick is skipped.
		if (toMob.m_82553_() == 0) {
			data.m_128473_(KEY_LOOK_START);
			return;
		}

		Vec3 toMobNorm = toMob.m_82541_();
		double dot = playerLook.f_82479_ * toMobNorm.f_82479_ +
				playerLook.f_82480_ * toMobNorm.f_82480_ +
				playerLook.f_82481_ * toMobNorm.f_82481_;

		// A dot product above 0.92 means the mob lies within about 23° (acos 0.92) of the player's
		// look vector. The m_142582_ check must also pass.
		boolean inSightCone = dot > 0.92 && hasLOS;

		if (inSightCone) {
			// First tick T in the cone stores T. At T + 120, 15% of rolls freeze the mob and mark
			// KEY_FADE_START, and the rest start the run. Either way the method returns.
			if (!data.m_128441_(KEY_LOOK_START)) {
				data.m_128356_(KEY_LOOK_START, now);
			} else {
				long started = data.m_128454_(KEY_LOOK_START);
				if (now - started >= LOOK_TRIGGER_TICKS) {
					// Probabilidad de congelarse o huir
					double freezeRoll = Math.random();
					if (freezeRoll < 0.15) { // 15% de congelarse
						data.m_128379_(KEY_FROZEN, true);
						data.m_128356_(KEY_FADE_START, now);
					} else {
						startRunning(mob, data, now);
					}
					return;
				}
			}
		} else {
			data.m_128473_(KEY_LOOK_START);
		}

		// Lógica para que eventualmente este tipo de entidades se "culminen"
		// Si han estado mucho tiempo sin ser miradas, tienen mayor chance de
		// desaparecer
		long spawnTime = data.m_128454_(KEY_SPAWN_TIME);
		// More than 600 ticks after spawn, each tick without line of sight has a 2% removal
		// chance, about 50 unseen ticks on average. Inside the cone line of sight holds, so this
		// never fires there.
		if (now - spawnTime > 600L) { // 30 segundos
			double vanishRoll = Math.random();
			if (vanishRoll < 0.02 && !hasLOS) { // 2% de desaparición si no es vista
				mob.m_146870_();
				return;
			}
		}
	}

	/**
	 * Holds the mob still and removes it 60 ticks after KEY_FADE_START, or sooner on the first
	 * tick that m_142582_ returns false.
	 */
	private static void handleFrozenBehavior(Mob mob, CompoundTag data, ServerLevel level,
			Player player, long now) {
		// Completamente inmóvil
		mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
		mob.m_21557_(true);

		long fadeStart = data.m_128454_(KEY_FADE_START);
		long fadeDuration = 60L; // 3 segundos

		if (now - fadeStart >= fadeDuration) {
			// Desaparece después de un tiempo
			mob.m_146870_();
			return;
		}

		boolean hasLOS = player.m_142582_(mob);
		if (!hasLOS) {
			// Si el jugador voltea, desaparece más rápido
			mob.m_146870_();
			return;
		}
	}

	/**
	 * Moves the mob 0.42 blocks down per tick by setting the motion and repositioning it with
	 * m_6021_. Starting level with the player, it drops below Y − 8 on the 20th tick (8 / 0.42 ≈
	 * 19.05). It is removed earlier if it is unseen beyond 12 blocks, at block Y 1 or lower, or
	 * 200 ticks after KEY_RUN_START.
	 */
	private static void handleTrapdoorFlee(Mob mob, CompoundTag data, ServerLevel level,
			Player player, long now) {

		mob.f_19794_ = true; // Sin colisión
		mob.m_20242_(true); // Sin gravedad

		// Movimiento vertical controlado usando setDeltaMovement
		Vec3 motion = new Vec3(0, -0.42, 0);
		mob.m_20256_(motion);

		// Calcular nueva posición
		double newY = mob.m_20186_() + motion.f_82480_;
		mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

		// Condiciones de salida
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);

		if (!hasLOS && dist > 12.0D) {
			mob.m_146870_();
			return;
		}

		// Si llegó suficientemente abajo (8 bloques) o llega al fondo
		if (mob.m_20186_() < player.m_20186_() - 8 || mob.m_20183_().m_123342_() <= 1) {
			mob.m_146870_();
			return;
		}

		if (!data.m_128441_(KEY_RUN_START)) {
			data.m_128356_(KEY_RUN_START, now);
		} else {
			if (now - data.m_128454_(KEY_RUN_START) >= RUN_DURATION_TICKS) {
				mob.m_146870_();
				return;
			}
		}
	}

	/**
	 * Per tick, it hands off to burrowing if flagged, runs the hidden-despawn countdown, refreshes
	 * the hiding target every eighth call, picks a direction, may switch to burrowing, and then
	 * moves the mob. KEY_BURROWING is never cleared once set, so every later tick goes to
	 * handleBurrowing.
	 */
	private static void handleFleeingBehavior(Mob mob, CompoundTag data, ServerLevel level,
			Player player, long now) {

		boolean burrowing = data.m_128471_(KEY_BURROWING);
		boolean preferDescend = data.m_128471_(KEY_PREFER_DESCEND);
		boolean despawnStarted = data.m_128471_(KEY_DESPAWN_STARTED);

		if (burrowing) {
			handleBurrowing(mob, data, level, player, now);
			return;
		}

		// 1. Verificación de Despawn avanzada
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);

		// Any tick with line of sight, or at 30 blocks or closer, clears both the hidden start and
		// the despawn flag, so the 80 + 20 tick countdown must then run again from zero.
		if (!hasLOS && dist > DESPAWN_BEHIND_COVER_DIST) {
			if (!data.m_128441_(KEY_HIDDEN_START)) {
				data.m_128356_(KEY_HIDDEN_START, now);
			} else {
				long hiddenTime = now - data.m_128454_(KEY_HIDDEN_START);
				if (hiddenTime >= DESPAWN_HIDDEN_TICKS) {
					// Retraso de 20 ticks antes del despawn
					if (!despawnStarted) {
						data.m_128379_(KEY_DESPAWN_STARTED, true);
						data.m_128356_(KEY_DESPAWN_DELAY, now);
					} else {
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

		int hideCheck = data.m_128451_(KEY_HIDE_CHECK);
		hideCheck++;
		data.m_128405_(KEY_HIDE_CHECK, hideCheck);

		Vec3 targetDir = null;

		// HIDE_CHECK goes up every tick, so the costly hiding search runs only on every eighth
		// fleeing tick. The spot it finds is kept and steers the mob until the next search.
		if (hideCheck >= HIDE_CHECK_INTERVAL) {
			data.m_128405_(KEY_HIDE_CHECK, 0);
			BlockPos found = findBestHidingSpot(mob, player, level, preferDescend);
			if (found != null) {
				data.m_128356_(KEY_HIDE_SPOT, found.m_121878_());
			} else {
				data.m_128473_(KEY_HIDE_SPOT);
			}
		}
		// The stored spot keeps steering the mob between searches, even as the mob moves relative
		// to it.
		BlockPos hideSpot = data.m_128441_(KEY_HIDE_SPOT) ? BlockPos.m_122022_(data.m_128454_(KEY_HIDE_SPOT)) : null;
		if (hideSpot != null) {
			Vec3 toHide = new Vec3(
					hideSpot.m_123341_() + 0.5 - mob.m_20185_(),
					hideSpot.m_123342_() - mob.m_20186_(),
					hideSpot.m_123343_() + 0.5 - mob.m_20189_());

			if (toHide.m_82556_() > 1.0E-6) {
				// toHide includes the vertical gap, yet only x and z are used for motion. A spot 3
				// blocks down and 4 across gives a horizontal share of 0.8, so the speed is 0.48
				// instead of 0.6.
				targetDir = toHide.m_82541_();
			}
		}

		// With no hiding target, the mob runs straight away from the player on the horizontal
		// plane. If the two share a column, it uses the reverse of the player's look vector.
		if (targetDir == null) {
			Vec3 fleeDir = new Vec3(
					mob.m_20185_() - player.m_20185_(),
					0,
					mob.m_20189_() - player.m_20189_());

			if (fleeDir.m_82556_() < 1.0E-6) {
				Vec3 look = player.m_20252_(1.0F).m_82541_();
				fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_);
			}

			targetDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
		}

		// 4. Posible cambio a modo excavación (15% de probabilidad)
		if (preferDescend && dist < 20.0D && Math.random() < 0.15) {
			BlockPos below = mob.m_20183_().m_7495_();
			if (level.m_46749_(below)) {
				BlockState bs = level.m_8055_(below);
				if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
					data.m_128379_(KEY_BURROWING, true);
					return;
				}
			}
		}

		// 5. Movimiento de huida
		mob.m_21557_(true);
		mob.m_20242_(false);
		mob.f_19794_ = true;

		double speedFactor = 0.6;

		// onGround starts true, so an unloaded cell below counts as ground and vertical speed
		// stays at zero.
		BlockPos belowPos = mob.m_20183_().m_7495_();
		boolean onGround = true;
		if (level.m_46749_(belowPos)) {
			BlockState belowState = level.m_8055_(belowPos);
			onGround = !belowState.m_60795_();
		}

		double currentVelY = mob.m_20184_().f_82480_;
		// On the ground, vertical speed is set to zero. In the air, GRAVITY × 0.5 =
		// 4.71 is taken off every tick.
		double newVelY = onGround ? 0.0 : (currentVelY - GRAVITY * 0.5);

		Vec3 motion = new Vec3(
				targetDir.f_82479_ * speedFactor,
				newVelY,
				targetDir.f_82481_ * speedFactor);

		mob.m_20256_(motion);
		double newX = mob.m_20185_() + motion.f_82479_;
		double newY = mob.m_20186_() + motion.f_82480_;
		double newZ = mob.m_20189_() + motion.f_82481_;
		// The mob is repositioned directly by the motion vector with m_6021_ each tick, in
		// addition to having its motion set.
		mob.m_6021_(newX, newY, newZ);

		// KEY_RUN_START is normally written by startRunning, so this 200-tick limit counts from
		// the tick the run began, including ticks spent before a hiding spot was found.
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

	// MODO EXCAVACIÓN: Túnel vertical implacable
	private static void handleBurrowing(Mob mob, CompoundTag data, ServerLevel level,
			Player player, long now) {

		// Moves 0.35 blocks straight down per tick with f_19794_ set. Starting level with the
		// player, it passes Y − 10 after 29 ticks (10 / 0.35 ≈ 28.6). It is removed sooner if it
		// is unseen beyond 12 blocks or reaches block Y 1, and in any case 200 ticks after
		// KEY_RUN_START.
		mob.f_19794_ = true;

		// Movimiento vertical controlado usando setDeltaMovement
		Vec3 motion = new Vec3(0, -BURROW_SPEED, 0);
		mob.m_20256_(motion);

		// Calcular nueva posición
		double newY = mob.m_20186_() + motion.f_82480_;
		mob.m_6021_(mob.m_20185_(), newY, mob.m_20189_());

		// Condiciones de detención:
		boolean hasLOS = player.m_142582_(mob);
		double dist = mob.m_20270_(player);

		// Si el jugador logra ocultarse en ~12 bloques lineales
		if (!hasLOS && dist > 12.0D) {
			mob.m_146870_();
			return;
		}

		// Si baja demasiado bajo el jugador o llega al fondo
		if (mob.m_20186_() < player.m_20186_() - 10 || mob.m_20183_().m_123342_() <= 1) {
			mob.m_146870_();
			return;
		}

		if (!data.m_128441_(KEY_RUN_START)) {
			data.m_128356_(KEY_RUN_START, now);
		} else {
			if (now - data.m_128454_(KEY_RUN_START) >= RUN_DURATION_TICKS) {
				mob.m_146870_();
			}
		}
	}

	/**
	 * Checks a 21 × 6 × 21 box (2,646 cells) around the mob, keeping cells that pass m_60795_ over
	 * a cell that does not. The strict comparison keeps the first cell among equal scores. If the
	 * best score is 0 or below, it returns null, which clears the stored target.
	 */
	private static BlockPos findBestHidingSpot(Mob mob, Player player, ServerLevel level, boolean preferDescend) {
		BlockPos mobPos = mob.m_20183_();
		BlockPos bestSpot = null;
		double bestScore = -1000.0D;

		for (int dx = -(int) HIDE_SEARCH_RADIUS; dx <= HIDE_SEARCH_RADIUS; dx++) {
			for (int dy = -3; dy <= 2; dy++) {
				for (int dz = -(int) HIDE_SEARCH_RADIUS; dz <= HIDE_SEARCH_RADIUS; dz++) {
					BlockPos testPos = mobPos.m_7918_(dx, dy, dz);

					if (level.m_46749_(testPos)) {
						BlockState state = level.m_8055_(testPos);
						if (state.m_60795_()) {
							BlockPos below = testPos.m_7495_();
							if (level.m_46749_(below)) {
								BlockState belowState = level.m_8055_(below);
								if (!belowState.m_60795_()) {
									double score = evaluateHidingSpot(testPos, mob.m_20182_(), player, level,
											preferDescend);
									if (score > bestScore) {
										bestScore = score;
										bestSpot = testPos;
									}
								}
							}
						}
					}
				}
			}
		}

		return bestScore > 0 ? bestSpot : null;
	}

	/**
	 * Sums four parts: distance from the player / 12 (capped at 6) minus 4 if more than 7.5 blocks
	 * from the mob, +12 if a collider ray from the player's eye to the cell centre hits a block,
	 * +3 for light ≤ 5, and, with preferDescend, 2.5 per block below the mob. For a covered, dark
	 * cell 24 blocks from the player, 8 from the mob and 1.5 lower: 2 − 4 + 12 + 3 + 3.75 = 16.75.
	 */
	private static double evaluateHidingSpot(BlockPos spot, Vec3 mobPos, Player player,
			ServerLevel level, boolean preferDescend) {

		Vec3 spotVec = new Vec3(spot.m_123341_() + 0.5, spot.m_123342_() + 0.5, spot.m_123343_() + 0.5);
		Vec3 playerPos = player.m_20182_();

		// Factor 1: Distancia segura (escala de 12.0)
		double distToPlayer = spotVec.m_82554_(playerPos);
		double distScore = Math.min(distToPlayer / 12.0, 6.0);

		// Factor 2: Distancia desde el mob (evitar acumulación pura)
		double distFromMob = spotVec.m_82554_(mobPos);
		if (distFromMob > HIDE_SEARCH_RADIUS * 0.75) {
			distScore -= 4.0;
		}

		// Factor 3: Cobertura dura y ocultamiento de line-of-sight
		Vec3 playerEye = new Vec3(playerPos.f_82479_, player.m_20188_(), playerPos.f_82481_);

		ClipContext ctx = new ClipContext(
				playerEye,
				spotVec,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				player);

		HitResult hit = level.m_45547_(ctx);
		double coverScore = 0.0D;
		if (hit.m_6662_() == HitResult.Type.BLOCK) {
			coverScore = 12.0D;
		}

		// Factor 4: Preferencia por oscuridad
		int lightLevel = level.m_46803_(spot);
		double lightScore = 0.0;
		if (lightLevel <= MAX_LIGHT_LEVEL) {
			lightScore = 3.0;
		}

		// Factor 5: Altura relativa (bajada = túneles y mantos)
		double heightScore = 0.0D;
		if (preferDescend) {
			double yDiff = mobPos.f_82480_ - spotVec.f_82480_;
			if (yDiff > 0) {
				heightScore = yDiff * 2.5D;
			}
		}

		return distScore + coverScore + heightScore + lightScore;
	}

	/**
	 * The only place KEY_RUNNING becomes true. It resets KEY_HIDE_CHECK to 0, so the first hiding
	 * search happens on the eighth fleeing tick and the mob flees straight away until then.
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
