/*
 * Spawns a tagged mob of one of the mod's entity types beside a stone block near a player, then
 * drives it on every living tick until it ends itself through m_146870_. onPlayerTick gates on
 * tick phase, server side, the game phase from PhaseManagerProcedure and a chance roll. It then
 * picks a random matching block 12 to 32 blocks away that has an open side, and stores that block,
 * the spawn tick and behaviour flags in the mob's persistent NBT. onMobTick picks up only mobs
 * carrying both the "stoneWatcher" tag and the NBT flag. While unobserved the mob lingers near its
 * stone; once looked at it slides toward a spot behind a pillar, and when out of sight there it
 * plays a sound and ends.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class StoneWatcherProcedure {

	/**
	 * BASE_PROB and MAX_PROB are only handed to ChunkTensionProcedure.rollDynamicProbability; the
	 * distances are in blocks, and PLAYER_FOV is the largest angle in degrees between the player's
	 * look vector and the mob that still counts as looking.
	 */
	private static final double BASE_PROB = 0.00006;
	private static final double MAX_PROB = 0.00008;
	private static final int SCAN_RADIUS = 32;
	private static final int MIN_SPAWN_DISTANCE = 12;
	private static final int MAX_SPAWN_DISTANCE = 32;
	private static final double STONE_PROXIMITY_RANGE = 8.0;
	private static final double PLAYER_FOV = 50.0;
	private static final double RUN_SPEED = 0.8;

	/**
	 * The same five blocks decide spawn candidates, whether the anchor stone still exists each
	 * tick, and which blocks count as pillars.
	 */
	private static final Set<Block> STONE_BLOCKS = initStoneBlocks();

	private static Set<Block> initStoneBlocks() {
		Set<Block> blocks = new HashSet<>();
		blocks.add(Blocks.f_50069_);
		blocks.add(Blocks.f_50228_);
		blocks.add(Blocks.f_152550_);
		blocks.add(Blocks.f_50122_);
		blocks.add(Blocks.f_152537_);
		return Collections.unmodifiableSet(blocks);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();

		if (level.m_5776_())
			return;

		if (!(level instanceof ServerLevel))
			return;

		ServerLevel world = (ServerLevel) level;

		int phase = PhaseManagerProcedure.getCurrentPhase(world);
		if (phase != 1 && phase != 2)
			return;

		// The roll comes before the block scan, so the scan of roughly 12,000 positions runs only
		// on ticks that win the roll.
		if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "StoneWatcher"))
			return;

		BlockPos stonePos = findValidStoneForSpawn(world, player);
		if (stonePos == null)
			return;

		BlockPos spawnPos = findAdjacentSpawnPosition(world, stonePos);
		if (spawnPos == null)
			return;

		Mob watcher = (Mob) ((EntityType) FromTheCavesModEntities.FROMTHECAVESFAR.get()).m_20615_(world);
		if (watcher == null)
			return;

		// Centres the mob on its cell; the fourth argument is the player's m_146908_ plus 180.
		watcher.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, player.m_146908_() + 180f, 0f);
		watcher.m_21530_();
		watcher.m_20225_(true);
		watcher.m_21557_(false);

		// These keys are the only link between spawning and onMobTick, which reads the stone
		// coordinates and spawn tick back each tick.
		CompoundTag nbt = watcher.getPersistentData();
		nbt.m_128379_("stoneWatcher", true);
		nbt.m_128379_("runningToStone", false);
		nbt.m_128379_("stonehiding", false);
		nbt.m_128405_("stoneX", stonePos.m_123341_());
		nbt.m_128405_("stoneY", stonePos.m_123342_());
		nbt.m_128405_("stoneZ", stonePos.m_123343_());
		nbt.m_128356_("spawnstoneTick", world.m_46467_());
		nbt.m_128356_("hidestoneStartTick", 0L);

		// The tag and the "stoneWatcher" NBT flag are both checked in onMobTick; a mob with only
		// one of them is ignored.
		watcher.m_20049_("stoneWatcher");
		world.m_7967_(watcher);

		EventLogProcedure.logEvent(world, "Stone Watcher spawned");
	}

	/**
	 * Samples every second x and z from -32 to 32 and every y from -5 to 5, 33 × 33 × 11 = 11,979
	 * cells, keeping those whose squared distance lies in 144..1024. Offset (10, 5, 6) gives 100 +
	 * 25 + 36 = 161, inside the ring; offset (8, 0, 8) gives 128 and is skipped. Returns null when
	 * nothing qualifies.
	 */
	private static BlockPos findValidStoneForSpawn(ServerLevel world, Player player) {
		BlockPos playerPos = player.m_20183_();
		List<BlockPos> candidates = new ArrayList<>();
		int minDistSq = MIN_SPAWN_DISTANCE * MIN_SPAWN_DISTANCE;
		int maxDistSq = MAX_SPAWN_DISTANCE * MAX_SPAWN_DISTANCE;

		for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x += 2) {
			for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z += 2) {
				for (int y = -5; y <= 5; y++) {
					BlockPos pos = playerPos.m_7918_(x, y, z);
					double distSq = pos.m_123331_(playerPos);

					if (distSq < minDistSq || distSq > maxDistSq)
						continue;

					BlockState state = world.m_8055_(pos);
					if (STONE_BLOCKS.contains(state.m_60734_())) {
						if (hasValidSpawnSpace(world, pos)) {
							candidates.add(pos);
						}
					}
				}
			}
		}

		if (candidates.isEmpty())
			return null;
		// Each candidate is equally likely, so dense stone areas do not favour any side of the
		// player.
		return candidates.get(world.f_46441_.m_188503_(candidates.size()));
	}

	/**
	 * Same test as findAdjacentSpawnPosition but in fixed order; in the same tick, a stone that
	 * passes here always yields a spot there.
	 */
	private static boolean hasValidSpawnSpace(ServerLevel world, BlockPos stonePos) {
		Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

		for (Direction dir : dirs) {
			BlockPos checkPos = stonePos.m_121945_(dir);
			BlockPos abovePos = checkPos.m_7494_();

			if (world.m_46859_(checkPos) && world.m_46859_(abovePos)) {
				BlockPos belowPos = checkPos.m_7495_();
				BlockState belowState = world.m_8055_(belowPos);
				if (isSolidGround(belowState)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The four sides are shuffled, so when several sides are open the mob stands at a random one.
	 * A side qualifies when it and the cell above pass m_46859_ and the cell below passes
	 * isSolidGround.
	 */
	private static BlockPos findAdjacentSpawnPosition(ServerLevel world, BlockPos stonePos) {
		Direction[] dirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};
		List<Direction> dirList = new ArrayList<>(Arrays.asList(dirs));
		Collections.shuffle(dirList);

		for (Direction dir : dirList) {
			BlockPos spawnPos = stonePos.m_121945_(dir);
			BlockPos abovePos = spawnPos.m_7494_();

			if (world.m_46859_(spawnPos) && world.m_46859_(abovePos)) {
				BlockPos belowPos = spawnPos.m_7495_();
				BlockState belowState = world.m_8055_(belowPos);
				if (isSolidGround(belowState)) {
					return spawnPos;
				}
			}
		}
		return null;
	}

	/**
	 * Cheap checks run first; the NBT read happens only for mobs already carrying the tag.
	 */
	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity entity = ev.getEntity();
		if (entity.m_9236_().m_5776_())
			return;

		if (!(entity instanceof Mob))
			return;
		Mob mob = (Mob) entity;
		if (!mob.m_19880_().contains("stoneWatcher"))
			return;

		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.m_128471_("stoneWatcher"))
			return;

		if (!(entity.m_9236_() instanceof ServerLevel))
			return;
		ServerLevel world = (ServerLevel) entity.m_9236_();

		HandleStoneWatcherBehavior(mob, world);
	}

	/**
	 * Ends the mob when no player is within 100, when its stone block was replaced, or when the
	 * nearest player is over 80 away. Otherwise it either wanders unobserved or runs to hide.
	 */
	private static void HandleStoneWatcherBehavior(Mob watcher, ServerLevel world) {
		Player nearestPlayer = world.m_45930_(watcher, 100.0);
		if (nearestPlayer == null) {
			watcher.m_146870_();
			return;
		}

		long now = world.m_46467_();
		CompoundTag nbt = watcher.getPersistentData();

		long spawnTick = nbt.m_128454_("spawnstoneTick");
		// Lifetime cap in world ticks: a mob spawned at tick 5,000 ends on the first tick after
		// 17,000.
		if (now - spawnTick > 12000) {
			watcher.m_146870_();
			return;
		}

		BlockPos stonePos = new BlockPos(nbt.m_128451_("stoneX"), nbt.m_128451_("stoneY"), nbt.m_128451_("stoneZ"));
		BlockState stoneState = world.m_8055_(stonePos);
		if (!STONE_BLOCKS.contains(stoneState.m_60734_())) {
			watcher.m_146870_();
			return;
		}

		double distToPlayer = watcher.m_20270_(nearestPlayer);
		if (distToPlayer > 80.0) {
			watcher.m_146870_();
			return;
		}

		// Looking away resets the run, so the hiding spot is chosen afresh each time the player
		// looks again.
		if (!isPlayerLookingAt(nearestPlayer, watcher, PLAYER_FOV)) {
			nbt.m_128379_("runningToStone", false);
			nbt.m_128379_("hidingstone", false);
			nbt.m_128356_("hidestoneStartTick", 0L);

			watcher.f_19794_ = false;
			double distToStoneSq = watcher.m_20275_(stonePos.m_123341_(), stonePos.m_123342_(), stonePos.m_123343_());
			// 64 is 8 squared, so beyond eight blocks the mob paths back to its stone at speed
			// 0.3.
			if (distToStoneSq > 64.0) {
				watcher.m_21573_().m_26519_(stonePos.m_123341_() + 0.5, stonePos.m_123342_(), stonePos.m_123343_() + 0.5, 0.3);
			} else {
				// Every 40 ticks, once navigation reports m_26571_, it picks a point 2 to 6 blocks
				// from the stone centre; angle 0 and distance 2 give stone x + 2.5, z + 0.5.
				if (now % 40 == 0 && watcher.m_21573_().m_26571_()) {
					double angle = Math.random() * Math.PI * 2;
					double distance = 2.0 + Math.random() * 4.0;
					double targetX = stonePos.m_123341_() + 0.5 + Math.cos(angle) * distance;
					double targetZ = stonePos.m_123343_() + 0.5 + Math.sin(angle) * distance;
					double targetY = stonePos.m_123342_();
					watcher.m_21573_().m_26519_(targetX, targetY, targetZ, 0.2);
				}
			}
			lookAtPlayer(watcher, nearestPlayer);
			return;
		}

		// Runs once per sighting: stops navigation, sets f_19794_ and stores the hiding target,
		// falling back to the stone itself when no pillar spot is found.
		if (!nbt.m_128471_("runningToStone")) {
			nbt.m_128379_("runningToStone", true);
			nbt.m_128356_("runStoneStartTick", now);
			watcher.m_21573_().m_26573_();
			watcher.f_19794_ = true;
			BlockPos hidePos = findBestHidingSpot(world, watcher.m_20183_(), nearestPlayer);
			if (hidePos != null) {
				nbt.m_128405_("hidestoneX", hidePos.m_123341_());
				nbt.m_128405_("hidestoneY", hidePos.m_123342_());
				nbt.m_128405_("hidestoneZ", hidePos.m_123343_());
			} else {
				nbt.m_128405_("hidestoneX", stonePos.m_123341_());
				nbt.m_128405_("hidestoneY", stonePos.m_123342_());
				nbt.m_128405_("hidestoneZ", stonePos.m_123343_());
			}
		}

		if (nbt.m_128471_("runningToStone")) {
			lookAtPlayer(watcher, nearestPlayer);
			BlockPos hideTarget = new BlockPos(nbt.m_128451_("hidestoneX"), nbt.m_128451_("hidestoneY"), nbt.m_128451_("hidestoneZ"));
			Vec3 targetPos = Vec3.m_82512_(hideTarget);
			Vec3 currentPos = watcher.m_20182_();
			Vec3 direction = targetPos.m_82546_(currentPos);
			// Measured across only, as the watcher moves: a spot above or below its feet is reached too.
			double distance = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
			// A distance of 3 moves 0.5 this tick; a distance of 1 moves 0.3, so the mob eases in
			// without overshooting.
			if (distance > 0.5) {
				Vec3 normalizedDir = new Vec3(direction.f_82479_ / distance, 0.0, direction.f_82481_ / distance);
				double speed = Math.min(0.5, distance * 0.3); // step per tick, capped and slowing near the target
				watcher.m_6034_(currentPos.f_82479_ + normalizedDir.f_82479_ * speed, currentPos.f_82480_, currentPos.f_82481_ + normalizedDir.f_82481_ * speed);
			} else {
				// Arriving is not enough: the mob ends only once hidden, otherwise it stays and
				// retries next tick.
				if (!isVisibleToPlayer(nearestPlayer, watcher, world, hideTarget)) {
					ResourceLocation soundRL = ConfigScreenConfiguration.getCaveAmbientLocation();
					SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundRL);
					if (sound != null) {
						world.m_5594_(null, watcher.m_20183_(), sound, SoundSource.HOSTILE, 0.5f, ConfigScreenConfiguration.getCaveAmbientPitch());
					}
					watcher.m_146870_();
				}
			}
		}
	}

	/**
	 * Scans a 33 × 33 × 7 box around the mob for pillars, then scores each horizontal side that is
	 * open at both heights. Returns null when no side qualifies.
	 */
	private static BlockPos findBestHidingSpot(ServerLevel world, BlockPos mobPos, Player player) {
		Vec3 playerEye = player.m_146892_();
		player.m_20154_().m_82541_();
		List<BlockPos> pillars = new ArrayList<>();

		for (int x = -16; x <= 16; x++) {
			for (int z = -16; z <= 16; z++) {
				for (int y = -3; y <= 3; y++) {
					BlockPos checkPos = mobPos.m_7918_(x, y, z);
					if (isPillar(world, checkPos)) {
						pillars.add(checkPos);
					}
				}
			}
		}

		if (pillars.isEmpty()) {
			return null;
		}

		BlockPos bestSpot = null;
		double bestScore = -1000000;
		for (BlockPos pillar : pillars) {
			Vec3 pillarCenter = Vec3.m_82512_(pillar);
			Vec3 playerToPillar = pillarCenter.m_82546_(playerEye).m_82541_();
			Direction[] dirs = Direction.Plane.HORIZONTAL.m_122557_().toArray(Direction[]::new);
			for (Direction dir : dirs) {
				BlockPos hidePos = pillar.m_121945_(dir);
				if (world.m_46859_(hidePos) && world.m_46859_(hidePos.m_7494_())) {
					Vec3 hideCenter = Vec3.m_82512_(hidePos);
					Vec3 pillarToHide = hideCenter.m_82546_(pillarCenter).m_82541_();
					double alignment = pillarToHide.m_82526_(playerToPillar);
					// Alignment above 0.5 means the side faces away from the player within 60
					// degrees, putting the pillar between them.
					if (alignment > 0.5) {
						double distToMobSq = hidePos.m_123331_(mobPos);
						// Alignment dominates distance: a side with alignment 1.0 five blocks away
						// scores 95 and beats alignment 0.8 one block away at 79. Ties keep the
						// first side found.
						double score = alignment * 100 - Math.sqrt(distToMobSq);
						if (score > bestScore) {
							bestScore = score;
							bestSpot = hidePos;
						}
					}
				}
			}
		}
		return bestSpot;
	}

	/**
	 * Any block in STONE_BLOCKS counts; other blocks count when they and the block above or below
	 * all pass m_60815_.
	 */
	private static boolean isPillar(ServerLevel world, BlockPos pos) {
		BlockState state = world.m_8055_(pos);
		if (state.m_60795_())
			return false;
		if (STONE_BLOCKS.contains(state.m_60734_())) {
			return true;
		}
		if (state.m_60815_()) {
			BlockState above = world.m_8055_(pos.m_7494_());
			BlockState below = world.m_8055_(pos.m_7495_());
			if (above.m_60815_() || below.m_60815_()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Outside the view cone the mob is hidden. Otherwise it samples the line from the player's eye
	 * to the mob's mid-height in 0.3 steps: a distance of 3.0 gives samples 0 to 9, up to 2.7.
	 */
	private static boolean isVisibleToPlayer(Player player, Mob mob, ServerLevel world, BlockPos hidePos) {
		if (!isPlayerLookingAt(player, mob, PLAYER_FOV)) {
			return false;
		}
		Vec3 playerEye = player.m_146892_();
		Vec3 mobCenter = mob.m_20182_().m_82520_(0, mob.m_20192_() / 2.0f, 0);
		Vec3 direction = mobCenter.m_82546_(playerEye);
		double distance = direction.m_82553_();
		if (distance < 0.1)
			return true;
		Vec3 step = direction.m_82541_().m_82490_(0.3);
		int steps = (int) (distance / 0.3);
		for (int i = 0; i < steps; i++) {
			Vec3 checkPos = playerEye.m_82549_(step.m_82490_(i));
			BlockPos pos = BlockPos.m_274446_(checkPos);
			BlockState state = world.m_8055_(pos);
			if (isPillar(world, pos)) {
				double distToHideSq = pos.m_123331_(hidePos);
				// A pillar within 2 blocks of the hiding spot, squared distance 4, blocks the line
				// of sight.
				if (distToHideSq <= 4.0) {
					return false;
				}
			}
			if (state.m_60815_() && !state.m_60795_()) {
				return false;
			}
		}
		return true;
	}

	private static boolean isPlayerLookingAt(Player player, Mob mob, double fov) {
		Vec3 playerLook = player.m_20154_().m_82541_();
		Vec3 toMob = mob.m_20182_().m_82546_(player.m_146892_()).m_82541_();
		double dotProduct = playerLook.m_82526_(toMob);
		// Clamping keeps acos defined when rounding pushes the dot product just past ±1; a dot of
		// about 0.643 is 50 degrees, the edge of the cone.
		double angleInDegrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));
		return angleInDegrees <= fov;
	}

	private static void lookAtPlayer(Mob mob, Player target) {
		Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
		// Skips a near-zero offset, which could not be normalized into a direction.
		if (toPlayer.m_82556_() > 1.0E-6) {
			Vec3 toPlayerNorm = toPlayer.m_82541_();
			// Player directly along +z gives atan2(1, 0) = 90 degrees, minus 90 is 0; along +x
			// gives -90.
			float yaw = (float) (Math.atan2(toPlayerNorm.f_82481_, toPlayerNorm.f_82479_) * 180.0 / Math.PI) - 90.0f;
			mob.m_146922_(yaw);
			mob.f_20885_ = yaw;
			mob.f_20883_ = yaw;
		}
	}

	/**
	 * Ground must both fail m_60795_ and pass m_60815_, the same pair isVisibleToPlayer uses for
	 * blocking cells.
	 */
	private static boolean isSolidGround(BlockState state) {
		return !state.m_60795_() && state.m_60815_();
	}
}
