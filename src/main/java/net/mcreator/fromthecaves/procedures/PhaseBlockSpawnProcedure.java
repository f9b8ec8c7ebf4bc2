package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * In PHASE 1/2 each player tick has a small dynamic chance to pick a block
 * 4-20 blocks from the player (with the same block above it and open space
 * beside it) and spawn its corresponding phase entity next to it.
 * While idle, the entity stays in place with no AI or physics and cannot be hurt.
 * When a player looks at it for ~2 seconds, it activates: enables physics/AI,
 * moves toward the player, and builds blocks toward the player.
 * Despawns within 2 blocks of the player, playing a cave sound and giving Blindness.
 *
 * BUILDING RULES:
 *   - If the player is 2+ ABOVE the mob: place a block directly ABOVE the
 *     mob's head, then two up, and only go diagonal if both are blocked.
 *   - If the player is 2+ BELOW the mob: place stairs DOWNWARD toward the player.
 *   - If the player is at the same level: place a bridge at the mob's Y level
 *     toward the player.
 *   - If the player is 1 above or 1 below: place a floor one below the mob's
 *     Y level toward the player.
 *   - Each placed block is auto-removed after BLOCK_LIFETIME ticks (~5 s).
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseBlockSpawnProcedure {

	/**
	 * A per-tick chance of 0.000025 is one in 40,000 ticks, about 33 minutes at 20 ticks per
	 * second. MAX_PROB raises that to about one in 28,600.
	 */
	private static final double BASE_PROB = 0.000025;
	private static final double MAX_PROB = 0.000035;
	/**
	 * The ±22 cube (45 blocks per side, 91,125 positions) fully contains the 20-block sphere. The
	 * distance filter below then trims it to the 4..20 shell.
	 */
	private static final int SCAN_RADIUS = 22;
	private static final int MIN_SPAWN_DISTANCE = 4;
	private static final int MAX_SPAWN_DISTANCE = 20;
	private static final double DESPAWN_DISTANCE = 2.0D;
	private static final double DESPAWN_DISTANCE_SQ = DESPAWN_DISTANCE * DESPAWN_DISTANCE;
	private static final double MOVE_SPEED = 0.95D;
	private static final int BLINDNESS_DURATION = 10;
	/**
	 * Cosine of 20°, about 0.94. A dot product at or above this puts the mob within 20° of the
	 * player's look direction, a 40° cone.
	 */
	private static final double FOV_HALF_COS = Math.cos(Math.toRadians(20.0D));
	private static final long BUILD_DELAY = 10; // ~0.5 seconds
	private static final long BLOCK_LIFETIME = 100; // ~5 seconds — auto-remove blocks

	/**
	 * Holds each level's expiry game time for every placed block. Placing again at a position
	 * overwrites its expiry rather than adding a second entry.
	 */
	private static final Map<ServerLevel, Map<BlockPos, Long>> BUILT_MAPS = new ConcurrentHashMap<>();

	private static final Map<Block, RegistryObject<? extends EntityType<?>>> BLOCK_TO_ENTITY = initBlockMap();

	private static Map<Block, RegistryObject<? extends EntityType<?>>> initBlockMap() {
		Map<Block, RegistryObject<? extends EntityType<?>>> map = new HashMap<>();
		map.put(Blocks.f_50069_, FromTheCavesModEntities.FROMTHECAVESSTONE);
		map.put(Blocks.f_50652_, FromTheCavesModEntities.FROMTHECAVESCOBBLESTONE);
		map.put(Blocks.f_152490_, FromTheCavesModEntities.FROMTHECAVESAMETHYST);
		map.put(Blocks.f_50705_, FromTheCavesModEntities.FROMTHECAVESOAKPLANKS);
		map.put(Blocks.f_50741_, FromTheCavesModEntities.FROMTHECAVESSPRUCEPLANKS);
		map.put(Blocks.f_50000_, FromTheCavesModEntities.FROMTHECAVESSPRUCELOGS);
		map.put(Blocks.f_49999_, FromTheCavesModEntities.FROMTHECAVESOAKLOGS);
		map.put(Blocks.f_50742_, FromTheCavesModEntities.FROMTHECAVESBIRCHPLANKS);
		map.put(Blocks.f_50134_, FromTheCavesModEntities.NETHERRACK_ENTITY);
		map.put(Blocks.f_50141_, FromTheCavesModEntities.GLOWSTONE_ENTITY);
		map.put(Blocks.f_152550_, FromTheCavesModEntities.DEEPSLATE_ENTITY);
		map.put(Blocks.f_49992_, FromTheCavesModEntities.SAND_ENTITY);
		map.put(Blocks.f_50001_, FromTheCavesModEntities.FROMTHECAVESBIRCHLOGS);
		map.put(Blocks.f_50002_, FromTheCavesModEntities.FROMTHECAVESJUNGLELOGS);
		map.put(Blocks.f_50004_, FromTheCavesModEntities.FROMTHECAVESDARKOAKLOGS);
		map.put(Blocks.f_50493_, FromTheCavesModEntities.FROMTHECAVESDIRT);
		return Collections.unmodifiableMap(map);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs once per tick, at END. The server-side check below must come before the ServerLevel
		// cast.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		if (player.m_9236_().m_5776_())
			return;

		ServerLevel world = (ServerLevel) player.m_9236_();
		int phase = PhaseManagerProcedure.getCurrentPhase(world);
		if (phase != 1 && phase != 2)
			return;

		if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "PhaseBlockSpawn"))
			return;

		attemptSpawn(world, player);
	}

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		if (!(event.level instanceof ServerLevel world))
			return;
		Map<BlockPos, Long> built = BUILT_MAPS.get(world);
		if (built == null || built.isEmpty())
			return;
		// An entry is dropped once its expiry is reached, whether the block was cleared or had
		// already changed.
		long gameTime = world.m_46467_();
		Iterator<Map.Entry<BlockPos, Long>> it = built.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<BlockPos, Long> entry = it.next();
			if (gameTime >= entry.getValue()) {
				BlockPos pos = entry.getKey();
				if (!world.m_8055_(pos).m_60795_())
					world.m_46597_(pos, Blocks.f_50016_.m_49966_());
				it.remove();
			}
		}
		// Removing the level's empty map lets later ticks return at the first check.
		if (built.isEmpty())
			BUILT_MAPS.remove(world);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Pending blocks are removed before the levels are saved, and the level references are released.
		BUILT_MAPS.forEach((world, built) -> built.keySet().forEach(pos -> world.m_46597_(pos, Blocks.f_50016_.m_49966_())));
		BUILT_MAPS.clear();
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (!(event.getLevel() instanceof ServerLevel world))
			return;
		Map<BlockPos, Long> built = BUILT_MAPS.get(world);
		if (built != null)
			built.remove(event.getPos());
	}

	private static final Map<Block, Block> BLOCK_TO_STAIRS = initStairsMap();

	private static Map<Block, Block> initStairsMap() {
		Map<Block, Block> map = new HashMap<>();
		map.put(Blocks.f_50069_, Blocks.f_50635_);
		map.put(Blocks.f_50652_, Blocks.f_50157_);
		map.put(Blocks.f_152490_, Blocks.f_50086_);
		map.put(Blocks.f_50705_, Blocks.f_50086_);
		map.put(Blocks.f_50741_, Blocks.f_50269_);
		map.put(Blocks.f_50000_, Blocks.f_50269_);
		map.put(Blocks.f_50134_, Blocks.f_50157_);
		map.put(Blocks.f_50141_, Blocks.f_50157_);
		map.put(Blocks.f_49992_, Blocks.f_50263_);
		map.put(Blocks.f_152550_, Blocks.f_152590_);
		map.put(Blocks.f_49999_, Blocks.f_50086_);
		map.put(Blocks.f_50742_, Blocks.f_50270_);
		map.put(Blocks.f_50001_, Blocks.f_50270_);
		map.put(Blocks.f_50002_, Blocks.f_50271_);
		map.put(Blocks.f_50004_, Blocks.f_50373_);
		map.put(Blocks.f_50493_, Blocks.f_50086_);
		return Collections.unmodifiableMap(map);
	}

	/**
	 * A missing, malformed or unmapped source key falls back to one fixed stairs block. Errors
	 * from a bad key are swallowed.
	 */
	private static Block resolveStairsBlock(CompoundTag data) {
		if (data.m_128441_("sourceBlock")) {
			try {
				Block sourceBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(data.m_128461_("sourceBlock")));
				if (sourceBlock != null) {
					Block stairs = BLOCK_TO_STAIRS.get(sourceBlock);
					if (stairs != null)
						return stairs;
				}
			} catch (Throwable ignored) {
			}
		}
		return Blocks.f_50086_;
	}

	/**
	 * Squared radius 3 around the mob. A bridge reaches at most 3 ahead (9 ≤ 9). Floor steps reach
	 * 2 (4+1), and stairs reach 2 (4+4); 3 fails at 18. Both above-cells and the diagonal-up cell
	 * always pass.
	 */
	private static boolean withinBuildRange(BlockPos target, BlockPos mobPos) {
		int dx = target.m_123341_() - mobPos.m_123341_();
		int dy = target.m_123342_() - mobPos.m_123342_();
		int dz = target.m_123343_() - mobPos.m_123343_();
		return dx * dx + dy * dy + dz * dz <= 9;
	}

	private static void placeBuiltBlock(ServerLevel world, BlockPos pos, Block block) {
		world.m_46597_(pos, block.m_49966_());
		Map<BlockPos, Long> map = BUILT_MAPS.computeIfAbsent(world, s -> new ConcurrentHashMap<>());
		map.put(pos.m_7949_(), world.m_46467_() + BLOCK_LIFETIME);
	}

	public static void attemptSpawn(ServerLevel world, Player player) {
		BlockPos playerPos = player.m_20183_();

		List<BlockPos> candidates = new ArrayList<>();
		// Squared bounds of 16 and 400, compared with squared distances so no square root is
		// needed.
		int minDistSq = MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE;
		int maxDistSq = MAX_SPAWN_DISTANCE * MAX_SPAWN_DISTANCE;

		for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
			for (int y = -SCAN_RADIUS; y <= SCAN_RADIUS; y++) {
				for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
					BlockPos pos = playerPos.m_7918_(x, y, z);
					double distSq = pos.m_123331_(playerPos);
					if (distSq < minDistSq || distSq > maxDistSq)
						continue;

					Block block = world.m_8055_(pos).m_60734_();
					if (!BLOCK_TO_ENTITY.containsKey(block))
						continue;

					// Only the lower block of a two-high column of the same block qualifies. The
					// top one fails this check unless the column is three high.
					Block above = world.m_8055_(pos.m_7494_()).m_60734_();
					if (above != block)
						continue;

					if (!hasValidSpawnSpace(world, pos))
						continue;

					candidates.add(pos);
				}
			}
		}

		if (candidates.isEmpty())
			return;

		// Uniform pick among all qualifying positions. If none qualify, nothing is logged or
		// spawned.
		BlockPos chosen = candidates.get(world.f_46441_.m_188503_(candidates.size()));
		EventLogProcedure.logEvent(world, "PhaseBlock Event");
		spawnPhaseStone(world, chosen);
	}

	private static boolean hasValidSpawnSpace(ServerLevel world, BlockPos blockPos) {
		Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
		for (Direction dir : dirs) {
			BlockPos side = blockPos.m_121945_(dir);
			if (world.m_46859_(side) && world.m_46859_(side.m_7494_()))
				return true;
		}
		return false;
	}

	private static void spawnPhaseStone(ServerLevel world, BlockPos blockPos) {
		Block block = world.m_8055_(blockPos).m_60734_();
		RegistryObject<? extends EntityType<?>> entityRO = BLOCK_TO_ENTITY.get(block);
		if (entityRO == null)
			return;

		Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
		List<Direction> dirList = new ArrayList<>(Arrays.asList(dirs));
		// Shuffling makes a random open side hold the spawn. hasValidSpawnSpace already proved at
		// least one side passed at scan time.
		Collections.shuffle(dirList);

		for (Direction dir : dirList) {
			BlockPos spawnPos = blockPos.m_121945_(dir);
			if (!world.m_46859_(spawnPos))
				continue;
			if (!world.m_46859_(spawnPos.m_7494_()))
				continue;

			EntityType<?> type = entityRO.get();
			if (type == null)
				continue;

			try {
				Entity entity = type.m_262496_(world, spawnPos, MobSpawnType.MOB_SUMMONED);
				if (entity instanceof Mob mob) {
					initializeMob(mob, blockPos, block);
					return;
				}
				// A spawned entity that is not a Mob is discarded, and the next side is tried.
				// Exceptions also fall through to the next side.
				if (entity != null)
					entity.m_146870_();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Turns the mob toward its source block, disables AI and physics, makes it
	 * invulnerable and tags it so it stays in place while idle. The source block
	 * type is stored for build material and stairs.
	 */
	private static void initializeMob(Mob mob, BlockPos sourceBlockPos, Block sourceBlock) {
		Vec3 targetVec = Vec3.m_82512_(sourceBlockPos);
		Vec3 toWall = targetVec.m_82546_(mob.m_20182_());
		Vec3 dir = toWall.m_82541_();
		// atan2 gives the angle from +X; subtracting 90 turns it into yaw. Example: direction (0,
		// 0, 1) gives 90 − 90 = 0.
		float yaw = (float) (Math.atan2(dir.f_82481_, dir.f_82479_) * 180.0 / Math.PI) - 90.0f;

		// Nudges the mob 0.3 blocks toward its source block so it sits against the wall it came
		// from.
		double newX = mob.m_20185_() + dir.f_82479_ * 0.3;
		double newZ = mob.m_20189_() + dir.f_82481_ * 0.3;
		mob.m_7678_(newX, mob.m_20186_(), newZ, yaw, 0);
		mob.m_146922_(yaw);
		mob.m_5616_(yaw);
		mob.f_20883_ = yaw;

		mob.m_21557_(true);
		mob.f_19794_ = true;
		mob.m_20331_(true);
		// This tag is the only thing onMobTick and onLivingHurt check before treating an entity as
		// a phase stone.
		mob.m_20049_("phaseStone");

		CompoundTag data = mob.getPersistentData();

		ResourceLocation blockKey = ForgeRegistries.BLOCKS.getKey(sourceBlock);
		if (blockKey != null)
			data.m_128359_("sourceBlock", blockKey.toString());

		// Don't build for the first ~0.5 seconds after spawning
		data.m_128356_("nextBuildTick", mob.m_9236_().m_46467_() + BUILD_DELAY);

		// Activation tracking
		data.m_128379_("activated", false);
		data.m_128405_("lookTicks", 0);
	}

	private static boolean isPlayerLookingAtMob(Player player, Entity mob) {
		Vec3 lookAngle = player.m_20154_();
		Vec3 toMob = mob.m_146892_().m_82546_(player.m_146892_());
		double dist = toMob.m_82553_();
		if (dist < 0.0001)
			return true;
		double dot = lookAngle.m_82526_(toMob.m_82490_(1.0 / dist));
		return dot >= FOV_HALF_COS;
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity() instanceof PathfinderMob mob))
			return;
		if (mob.m_9236_().m_5776_())
			return;
		if (!mob.m_19880_().contains("phaseStone"))
			return;

		ServerLevel world = (ServerLevel) mob.m_9236_();
		// With no player within 50 blocks, the mob neither despawns nor gains or loses look ticks.
		Player nearest = world.m_45930_(mob, 50);
		if (nearest == null)
			return;

		double distSq = mob.m_20280_(nearest);

		// Despawn if close enough
		if (distSq <= DESPAWN_DISTANCE_SQ) {
			handleDespawn(world, mob, nearest);
			return;
		}

		CompoundTag data = mob.getPersistentData();

		boolean activated = data.m_128471_("activated");

		if (!activated) {
			// ── IDLE mode: stay in place, no physics/AI ──
			mob.f_19794_ = true;
			mob.m_20331_(true);

			// Check if player is looking at the mob
			boolean playerLooking = isPlayerLookingAtMob(nearest, mob);

			if (playerLooking) {
				int lookTicks = data.m_128451_("lookTicks") + 1;
				data.m_128405_("lookTicks", lookTicks);
				// Activate after ~2 seconds (40 ticks)
				if (lookTicks >= 40) {
					data.m_128379_("activated", true);
				}
			} else {
				// Looking away decays the count by one per tick instead of resetting it.
				// Activation needs a net 40 looking ticks, so brief glances away only delay it.
				int lookTicks = data.m_128451_("lookTicks");
				if (lookTicks > 0)
					data.m_128405_("lookTicks", lookTicks - 1);
			}

			mob.m_21557_(true);
			mob.m_20256_(Vec3.f_82478_);
			mob.m_21573_().m_26573_();
		} else {
			// ── ACTIVATED mode: physics on, moving, building ──
			mob.f_19794_ = false;
			mob.m_20331_(false);
			mob.m_21557_(false);
			moveTowardsPlayer(mob, nearest);
			handleBuild(world, mob, nearest);
		}
	}

	/**
	 * Cancels incoming damage to phase stones that haven't been activated yet.
	 * Once activated, they can take damage like normal mobs.
	 */
	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		// Applies to any entity with the tag, not only PathfinderMobs. Once "activated" is true,
		// damage passes through.
		if (event.getEntity().m_19880_().contains("phaseStone")) {
			CompoundTag data = event.getEntity().getPersistentData();
			if (!data.m_128471_("activated")) {
				event.setCanceled(true);
			}
		}
	}

	private static void moveTowardsPlayer(PathfinderMob mob, Player target) {
		Vec3 toTarget = target.m_20182_().m_82546_(mob.m_20182_());
		double len = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
		// Horizontal distance only. Within 0.5 blocks the mob keeps its previous path and facing.
		if (len > 0.5) {
			mob.m_21573_().m_5624_(target, MOVE_SPEED);
			float yaw = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0f;
			mob.m_146922_(yaw);
			mob.f_20885_ = yaw;
			mob.f_20883_ = yaw;
		}
	}

	/**
	 * Building logic based on player Y position relative to the mob.
	 * Progress is kept in CompoundTag ints (stairStep, floorStep, bridgeStep).
	 * After each placed block the mob is moved on top of it.
	 *
	 * rel >= +2 → player is 2+ above: try straight up first, then diagonal
	 * rel == +1 → player is 1 above: floor one below the mob ahead of it
	 * rel ==  0 → same level: extend bridge at the mob's Y ahead of it
	 * rel == -1 → player is 1 below: floor one below the mob ahead of it
	 * rel <= -2 → player is 2+ below: place stairs going DOWN ahead of it
	 */
	private static void handleBuild(ServerLevel world, PathfinderMob mob, Player player) {
		CompoundTag data = mob.getPersistentData();
		long tick = world.m_46467_();
		if (tick < data.m_128454_("nextBuildTick"))
			return;

		// Get block material from the stored source block
		Block buildBlock = resolveBuildBlock(data);
		Block stairsBlock = resolveStairsBlock(data);

		BlockPos mobPos = mob.m_20183_();
		int mx = mobPos.m_123341_();
		int my = mobPos.m_123342_();
		int mz = mobPos.m_123343_();

		// Whole-block difference in height, player minus mob. The five branches below cover every
		// int value.
		int rel = player.m_146904_() - my;
		Direction horizDir = getHorizontalDirectionTowards(
				player.m_20182_().f_82479_ - mob.m_20182_().f_82479_,
				player.m_20182_().f_82481_ - mob.m_20182_().f_82481_);

		// ── Player is 2+ ABOVE ──
		if (rel >= 2) {
			// Each branch clears the other branches' counters. Switching mode therefore restarts
			// that branch at step 1, since a cleared counter reads as 0 and is clamped up.
			data.m_128473_("stairStep");
			data.m_128473_("floorStep");
			data.m_128473_("bridgeStep");

			// Straight up the center column
			BlockPos above1 = new BlockPos(mx, my + 1, mz);
			if (withinBuildRange(above1, mobPos) && world.m_46859_(above1)) {
				placeBuiltBlock(world, above1, buildBlock);
				mob.m_6021_(above1.m_123341_() + 0.5, above1.m_123342_() + 1, above1.m_123343_() + 0.5);
				data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
				return;
			}

			// 2 blocks up
			BlockPos above2 = new BlockPos(mx, my + 2, mz);
			if (withinBuildRange(above2, mobPos) && world.m_46859_(above2)) {
				placeBuiltBlock(world, above2, buildBlock);
				mob.m_6021_(above2.m_123341_() + 0.5, above2.m_123342_() + 1, above2.m_123343_() + 0.5);
				data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
				return;
			}

			// Diagonal up
			BlockPos frontUp = new BlockPos(mx + horizDir.m_122429_(), my + 1, mz + horizDir.m_122431_());
			if (withinBuildRange(frontUp, mobPos) && world.m_46859_(frontUp)) {
				placeBuiltBlock(world, frontUp, buildBlock);
				mob.m_6021_(frontUp.m_123341_() + 0.5, frontUp.m_123342_() + 1, frontUp.m_123343_() + 0.5);
				data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
				return;
			}

			// The delay applies even when nothing was placed, so blocked attempts retry every
			// BUILD_DELAY ticks instead of every tick.
			data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
			return;
		}

		// ── Player at SAME level — extend bridge ahead ──
		if (rel == 0) {
			data.m_128473_("stairStep");
			data.m_128473_("floorStep");
			int bridgeStep = data.m_128451_("bridgeStep");
			if (bridgeStep < 1) bridgeStep = 1;

			boolean placed = false;
			// Offsets are measured from the mob's current position. The mob moves onto each placed
			// block, so after one placement the next step counts from there.
			for (int s = 1; s < 5; s++) {
				BlockPos bridgePos = new BlockPos(
						mx + horizDir.m_122429_() * s,
						my, // KEEP THE SAME Y LEVEL! Do not go up!
						mz + horizDir.m_122431_() * s
				);
				if (!withinBuildRange(bridgePos, mobPos)) break;

				if (world.m_46859_(bridgePos)) {
					placeBuiltBlock(world, bridgePos, buildBlock);
					// Stands the mob on the new block: block centre in X and Z, one above its Y.
					mob.m_6021_(bridgePos.m_123341_() + 0.5, bridgePos.m_123342_() + 1, bridgePos.m_123343_() + 0.5);
					data.m_128405_("bridgeStep", s + 1);
					placed = true;
					break; // Place ONE block per build step
				}
			}
			if (!placed) {
				// With nothing placed, the counter still advances. Offsets still start one ahead
				// of the mob.
				data.m_128405_("bridgeStep", bridgeStep + 1);
			}
			data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
			return;
		}

		// ── Player is 1 above or 1 below — floor one below the mob ──
		if (rel == 1 || rel == -1) {
			data.m_128473_("stairStep");
			data.m_128473_("bridgeStep");
			int floorStep = data.m_128451_("floorStep");
			if (floorStep < 1) floorStep = 1;

			boolean placed = false;
			for (int s = 1; s < 5; s++) {
				BlockPos floorPos = new BlockPos(
						mx + horizDir.m_122429_() * s,
						my - 1,
						mz + horizDir.m_122431_() * s
				);
				if (!withinBuildRange(floorPos, mobPos)) break;

				if (world.m_46859_(floorPos)) {
					placeBuiltBlock(world, floorPos, buildBlock);
					mob.m_6021_(floorPos.m_123341_() + 0.5, floorPos.m_123342_() + 1, floorPos.m_123343_() + 0.5);
					data.m_128405_("floorStep", s + 1);
					placed = true;
					break;
				}
			}
			if (!placed) {
				data.m_128405_("floorStep", floorStep + 1);
			}
			data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
			return;
		}

		// ── Player is 2+ BELOW — place stairs going down ──
		if (rel <= -2) {
			data.m_128473_("floorStep");
			data.m_128473_("bridgeStep");
			int stairStep = data.m_128451_("stairStep");
			if (stairStep < 1) stairStep = 1;

			boolean placed = false;
			for (int s = 1; s < 5; s++) {
				// Each step goes one out and one down. Only s = 1 and s = 2 fit the build range.
				BlockPos stairPos = new BlockPos(
						mx + horizDir.m_122429_() * s,
						my - s,
						mz + horizDir.m_122431_() * s
				);
				if (!withinBuildRange(stairPos, mobPos)) break;
				// Unlike the bridge and floor loops, an occupied cell here skips ahead rather than
				// stopping the search.
				if (!world.m_46859_(stairPos)) continue;

				BlockState stairState = stairsBlock.m_49966_()
						.m_61124_(HorizontalDirectionalBlock.f_54117_, horizDir.m_122424_());
				world.m_46597_(stairPos, stairState);

				// Records the same expiry as placeBuiltBlock. The separate write is needed because
				// stairs are placed with an oriented state.
				BUILT_MAPS.computeIfAbsent(world, w -> new ConcurrentHashMap<>())
						.put(stairPos.m_7949_(), tick + BLOCK_LIFETIME);

				mob.m_6021_(stairPos.m_123341_() + 0.5, stairPos.m_123342_() + 1, stairPos.m_123343_() + 0.5);
				data.m_128405_("stairStep", s + 1);
				placed = true;
				break;
			}
			if (!placed) {
				data.m_128405_("stairStep", stairStep + 1);
			}
			data.m_128356_("nextBuildTick", tick + BUILD_DELAY);
		}
	}

	/**
	 * Resolves the build block from the stored source block key.
	 * Defaults to COBBLESTONE if no valid source block is found.
	 */
	private static Block resolveBuildBlock(CompoundTag data) {
		if (data.m_128441_("sourceBlock")) {
			try {
				Block sourceBlock = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(data.m_128461_("sourceBlock")));
				if (sourceBlock != null && sourceBlock != Blocks.f_50016_)
					return sourceBlock;
			} catch (Throwable ignored) {
			}
		}
		return Blocks.f_50652_;
	}

	private static Direction getHorizontalDirectionTowards(double dx, double dz) {
		// Ties go to the Z axis. Example: dx = 3, dz = −3 gives NORTH, and dx = dz = 0 gives NORTH
		// too.
		if (Math.abs(dx) > Math.abs(dz))
			return dx > 0 ? Direction.EAST : Direction.WEST;
		return dz > 0 ? Direction.SOUTH : Direction.NORTH;
	}

	private static void handleDespawn(ServerLevel world, Mob mob, Player player) {
		world.m_5594_(null, mob.m_20183_(), ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(),
				SoundSource.HOSTILE, 1.0f, ConfigScreenConfiguration.getCaveAmbientPitch());
		// 10 ticks is about half a second at 20 ticks per second. The two false flags turn off the
		// effect's extra display.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLINDNESS_DURATION, 0, false, false));
		mob.m_142687_(Entity.RemovalReason.DISCARDED);
	}
}
