/*
 * Spawns a silent, crouching mob in caves that watches a player, then runs off and vanishes.
 * onPlayerTick handles spawning on the server, once per tick. It only spawns when the phase is 1
 * or 2, the player is below Y 54 and not outside, and the probability roll passes;
 * findValidSpawnPosition then picks a floor spot. onMobTick passes each tagged watcher to
 * handleCaveWatcherBehavior. That method runs a state machine kept in the mob's persistent data:
 * idle until the player is close or aims at it, stare for STARE_DURATION_TICKS, then slide to a
 * hiding spot and discard itself.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CaveWatcherProcedure {
	/**
	 * Per-tick chance bounds handed to ChunkTensionProcedure.rollDynamicProbability, which decides
	 * how a value between them is used.
	 */
	private static final double BASE_PROB = 0.00005;
	private static final double MAX_PROB = 0.000075;
	/**
	 * Inner radius of the spawn ring; findValidSpawnPosition adds up to 30 more, so spawn distance
	 * spans 18 to just under 48 blocks.
	 */
	private static final double MIN_SPAWN_DIST = 18.0;
	private static final double MAX_SPAWN_DIST = 48.0;
	private static final double TRIGGER_DISTANCE = 16.0;
	/**
	 * 60 ticks is three seconds at 20 ticks per second.
	 */
	private static final int STARE_DURATION_TICKS = 60;
	/**
	 * Half-angle in degrees for isPlayerLookingAt, so the view cone is 100 degrees wide.
	 */
	private static final double PLAYER_FOV = 50.0;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The player tick event fires in both phases; filtering to END makes the spawn roll happen
		// once per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.level();
		if (level.isClientSide() || !(level instanceof ServerLevel))
			return;
		ServerLevel server = (ServerLevel) level;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 1 && phase != 2)
			return;
		if (player.getY() >= 54.0)
			return;
		if (isOutside(server, BlockPos.containing(player.getX(), player.getY(), player.getZ())))
			return;
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "CaveWatcher"))
			return;
		BlockPos spawnPos = findValidSpawnPosition(server, player);
		if (spawnPos == null)
			return;
		// create can return null, for example if the entity type cannot be built in this level.
		Mob watcher = FromTheCavesModEntities.FROMTHECAVESFAR.get().create(server);
		if (watcher == null)
			return;
		// Adding 0.5 centres the mob in the block column found by the spawn search; facing is set
		// right after by lookAtPlayer.
		watcher.moveTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0.0F, 0.0F);
		// Persistence keeps normal despawning from removing it; handleCaveWatcherBehavior discards
		// it instead.
		watcher.setPersistenceRequired();
		watcher.setNoAi(false);
		watcher.setSilent(true);
		watcher.setShiftKeyDown(true);
		lookAtPlayer(watcher, player);
		// Initial state for the behavior state machine; spawnTick drives the 12000-tick lifetime.
		CompoundTag nbt = watcher.getPersistentData();
		nbt.putBoolean("isCaveWatcher", true);
		nbt.putBoolean("alerted", false);
		nbt.putLong("alertedTick", 0L);
		nbt.putBoolean("runningToHide", false);
		nbt.putLong("runStartTick", 0L);
		nbt.putLong("spawnTick", server.getGameTime());
		// The tag lets onMobTick skip unrelated mobs before reading their NBT.
		watcher.addTag("caveWatcher");
		server.addFreshEntity(watcher);
		EventLogProcedure.logEvent(server, "Cave Watcher spawned");
	}

	@SubscribeEvent
	public static void onMobTick(LivingEvent.LivingTickEvent ev) {
		Entity entity = ev.getEntity();
		Level level = entity.level();
		if (level.isClientSide())
			return;
		if (!(entity instanceof Mob mob))
			return;
		// Both the tag and the NBT flag must be present before the behavior runs.
		if (!mob.getTags().contains("caveWatcher"))
			return;
		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.getBoolean("isCaveWatcher"))
			return;
		if (!(entity.level() instanceof ServerLevel server))
			return;
		handleCaveWatcherBehavior(mob, server);
	}

	private static void handleCaveWatcherBehavior(Mob watcher, ServerLevel server) {
		// With no player within 100 blocks the watcher has no one to watch and is removed.
		Player nearestPlayer = server.getNearestPlayer(watcher, 100.0);
		if (nearestPlayer == null) {
			watcher.discard();
			return;
		}
		long now = server.getGameTime();
		CompoundTag nbt = watcher.getPersistentData();
		// 12000 ticks is ten minutes at 20 ticks per second.
		if (now - nbt.getLong("spawnTick") > 12000L) {
			watcher.discard();
			return;
		}
		double distToPlayer = watcher.distanceTo(nearestPlayer);
		if (distToPlayer > 80.0) {
			watcher.discard();
			return;
		}
		// Idle state: hold still, crouch and face the player until it is within TRIGGER_DISTANCE
		// or the player's aim ray hits it.
		if (!nbt.getBoolean("alerted")) {
			watcher.setShiftKeyDown(true);
			watcher.getNavigation().stop();
			watcher.setDeltaMovement(0.0, 0.0, 0.0);
			lookAtPlayer(watcher, nearestPlayer);
			boolean isClose = distToPlayer <= TRIGGER_DISTANCE;
			boolean isLookedAt = isPlayerAimingAt(nearestPlayer, watcher);
			if (isClose || isLookedAt) {
				nbt.putBoolean("alerted", true);
				nbt.putLong("alertedTick", now);
				watcher.setShiftKeyDown(false);
			}
			return;
		}
		long alertedTick = nbt.getLong("alertedTick");
		// Stare state: stand upright and motionless for 60 ticks after alerting.
		if (now - alertedTick < STARE_DURATION_TICKS) {
			watcher.setShiftKeyDown(false);
			watcher.getNavigation().stop();
			watcher.setDeltaMovement(0.0, 0.0, 0.0);
			lookAtPlayer(watcher, nearestPlayer);
			return;
		}
		// Runs on the first run tick only: it turns off collision and gravity so later setPos
		// steps can pass through blocks, then stores the hide target in NBT.
		if (!nbt.getBoolean("runningToHide")) {
			nbt.putBoolean("runningToHide", true);
			nbt.putLong("runStartTick", now);
			watcher.getNavigation().stop();
			watcher.noPhysics = true;
			watcher.setNoGravity(true);
			watcher.setDeltaMovement(0.0, 0.0, 0.0);
			watcher.setShiftKeyDown(false);
			BlockPos hidePos = findBestHidingSpot(server, watcher.blockPosition(), nearestPlayer);
			if (hidePos != null) {
				nbt.putInt("hideX", hidePos.getX());
				nbt.putInt("hideY", hidePos.getY());
				nbt.putInt("hideZ", hidePos.getZ());
			} else {
				// Fallback is 20 blocks straight away from the player. Example: watcher at
				// (10,30,0), player at (0,30,0); away is (10,0,0), so the target is (30,30,0).
				Vec3 away = watcher.position().subtract(nearestPlayer.position());
				// Prevents normalizing a zero vector when the watcher and player share a position.
				if (away.lengthSqr() < 0.0001)
					away = new Vec3(1.0, 0.0, 0.0);
				Vec3 retreatTarget = watcher.position().add(away.normalize().scale(20.0));
				nbt.putInt("hideX", (int) Math.floor(retreatTarget.x));
				nbt.putInt("hideY", (int) Math.floor(retreatTarget.y));
				nbt.putInt("hideZ", (int) Math.floor(retreatTarget.z));
			}
		}
		// Also true on the tick the flag was just set, so movement starts immediately.
		if (nbt.getBoolean("runningToHide")) {
			lookAtPlayer(watcher, nearestPlayer);
			BlockPos hideTarget = new BlockPos(nbt.getInt("hideX"), nbt.getInt("hideY"), nbt.getInt("hideZ"));
			Vec3 targetPos = Vec3.atCenterOf(hideTarget);
			Vec3 currentPos = watcher.position();
			Vec3 direction = targetPos.subtract(currentPos);
			// Measured across only, as the watcher moves: a spot above or below its feet is reached too.
			double distance = Math.sqrt(direction.x * direction.x + direction.z * direction.z);
			if (distance > 0.5) {
				Vec3 normalizedDir = direction.normalize();
				// The step shrinks near the target: at 1 block it moves 0.3, and from about 1.67
				// blocks it moves the 0.5 cap. Because the normalized direction includes Y, a
				// vertical offset shortens the horizontal step, and Y itself is never changed.
				double speed = Math.min(0.5, distance * 0.3);
				watcher.setPos(currentPos.x + normalizedDir.x * speed, currentPos.y, currentPos.z + normalizedDir.z * speed);
			} else if (!isVisibleToPlayer(nearestPlayer, watcher, server, hideTarget) || now - nbt.getLong("runStartTick") > 100L) {
				ResourceLocation soundRL = ConfigScreenConfiguration.getCaveAmbientLocation();
				SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(soundRL);
				// The configured sound id may not be registered, so a missing event skips the
				// sound and the discard still happens.
				if (sound != null)
					server.playSound(null, watcher.blockPosition(), sound, SoundSource.HOSTILE, 0.5F, ConfigScreenConfiguration.getCaveAmbientPitch());
				watcher.discard();
			}
		}
	}

	private static BlockPos findBestHidingSpot(ServerLevel server, BlockPos mobPos, Player player) {
		Vec3 playerEye = player.getEyePosition();
		Vec3 playerLook = player.getLookAngle().normalize();
		List<BlockPos> pillars = new ArrayList<>();
		// Scans a 33 by 33 by 7 box around the mob, 7623 positions, for pillar blocks.
		for (int x = -16; x <= 16; x++) {
			for (int z = -16; z <= 16; z++) {
				for (int y = -3; y <= 3; y++) {
					BlockPos checkPos = mobPos.offset(x, y, z);
					if (isPillar(server, checkPos))
						pillars.add(checkPos);
				}
			}
		}
		if (pillars.isEmpty())
			return null;
		BlockPos bestSpot = null;
		double bestScore = -1000000.0;
		for (BlockPos pillar : pillars) {
			Vec3 pillarCenter = Vec3.atCenterOf(pillar);
			// Direction from the player's eye to the pillar, used to find the pillar's far side.
			Vec3 playerToPillar = pillarCenter.subtract(playerEye).normalize();
			Direction[] directions = Direction.Plane.HORIZONTAL.stream().toArray(Direction[]::new);
			for (Direction dir : directions) {
				BlockPos hidePos = pillar.relative(dir);
				// A hiding spot needs two air blocks beside the pillar so the mob fits.
				if (server.isEmptyBlock(hidePos) && server.isEmptyBlock(hidePos.above())) {
					Vec3 hideCenter = Vec3.atCenterOf(hidePos);
					Vec3 pillarToHide = hideCenter.subtract(pillarCenter).normalize();
					double alignment = pillarToHide.dot(playerToPillar);
					// Alignment above 0.5 means the spot lies within 60 degrees of directly behind
					// the pillar as seen by the player.
					if (alignment > 0.5) {
						double distToMobSq = hidePos.distSqr(mobPos);
						// Alignment outweighs distance. Example: alignment 0.9 at 9 blocks scores
						// 81, which beats alignment 0.6 at 2 blocks scoring 58.
						double score = alignment * 100.0 - Math.sqrt(distToMobSq);
						if (score > bestScore) {
							bestScore = score;
							bestSpot = hidePos;
						}
					}
				}
			}
		}
		// Null when no pillar has a free, aligned side.
		return bestSpot;
	}

	/**
	 * A pillar is an occluding block with another occluding block directly above or below it, so a
	 * column at least two tall.
	 */
	private static boolean isPillar(ServerLevel server, BlockPos pos) {
		BlockState state = server.getBlockState(pos);
		if (state.isAir())
			return false;
		if (state.canOcclude()) {
			BlockState above = server.getBlockState(pos.above());
			BlockState below = server.getBlockState(pos.below());
			if (above.canOcclude() || below.canOcclude())
				return true;
		}
		return false;
	}

	private static boolean isVisibleToPlayer(Player player, Mob mob, ServerLevel level, BlockPos hidePos) {
		// Outside the player's view cone, the watcher counts as unseen without a ray check.
		if (!isPlayerLookingAt(player, mob, PLAYER_FOV))
			return false;
		Vec3 playerEye = player.getEyePosition();
		// Aims at half the eye height, roughly mid-body.
		Vec3 mobCenter = mob.position().add(0.0, mob.getEyeHeight() / 2.0F, 0.0);
		Vec3 direction = mobCenter.subtract(playerEye);
		double distance = direction.length();
		if (distance < 0.1)
			return true;
		Vec3 step = direction.normalize().scale(0.3);
		// Steps of 0.3 blocks from the eye; the first sample is the eye itself.
		int steps = (int) (distance / 0.3);
		for (int i = 0; i < steps; i++) {
			Vec3 checkPos = playerEye.add(step.scale(i));
			BlockPos pos = BlockPos.containing(checkPos);
			BlockState state = level.getBlockState(pos);
			if (isPillar(level, pos)) {
				// A pillar within 2 blocks of the hide target along the ray counts as covering the
				// watcher.
				double distToHideSq = pos.distSqr(hidePos);
				if (distToHideSq <= 4.0)
					return false;
			}
			if (state.canOcclude() && !state.isAir())
				return false;
		}
		return true;
	}

	private static boolean isPlayerLookingAt(Player player, Mob mob, double fov) {
		Vec3 playerLook = player.getLookAngle().normalize();
		Vec3 toMob = mob.position().subtract(player.getEyePosition()).normalize();
		double dotProduct = playerLook.dot(toMob);
		// Clamping the dot product keeps acos from returning NaN when rounding pushes it just past
		// plus or minus one.
		double angleInDegrees = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));
		return angleInDegrees <= fov;
	}

	/**
	 * True when the player's 80-block look ray hits the mob's slightly inflated box before any
	 * block collider does.
	 */
	private static boolean isPlayerAimingAt(Player player, Mob mob) {
		Vec3 eye = player.getEyePosition();
		Vec3 look = player.getLookAngle().normalize();
		Vec3 end = eye.add(look.scale(80.0));
		AABB box = mob.getBoundingBox().inflate(0.1);
		if (box.contains(eye))
			return true;
		Optional<Vec3> hit = box.clip(eye, end);
		if (!hit.isPresent())
			return false;
		Vec3 hitPos = hit.get();
		ClipContext ctx = new ClipContext(eye, hitPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
		HitResult blockHit = player.level().clip(ctx);
		if (blockHit.getType() != HitResult.Type.MISS) {
			double blockDistSq = eye.distanceToSqr(blockHit.getLocation());
			double hitDistSq = eye.distanceToSqr(hitPos);
			// The 0.05 squared-distance tolerance keeps a block that touches the hit point from
			// counting as blocking.
			if (blockDistSq < hitDistSq - 0.05)
				return false;
		}
		return true;
	}

	private static BlockPos findValidSpawnPosition(ServerLevel level, Player player) {
		Vec3 playerPos = player.position();
		// Up to 30 random points in the ring; for each, heights are tried from 10 below to 10
		// above the player, and the first valid one is returned.
		for (int attempt = 0; attempt < 30; attempt++) {
			double angle = Math.random() * 2.0 * Math.PI;
			double distance = MIN_SPAWN_DIST + Math.random() * 30.0;
			double offsetX = Math.cos(angle) * distance;
			double offsetZ = Math.sin(angle) * distance;
			int spawnX = (int) Math.floor(playerPos.x + offsetX);
			int spawnZ = (int) Math.floor(playerPos.z + offsetZ);
			int playerY = (int) playerPos.y;
			for (int yOffset = -10; yOffset <= 10; yOffset++) {
				int checkY = playerY + yOffset;
				// The upper bound leaves room for the headroom block checked by
				// isValidSpawnLocation.
				if (checkY >= level.getMinBuildHeight() && checkY <= level.getMaxBuildHeight() - 2) {
					BlockPos pos = new BlockPos(spawnX, checkY, spawnZ);
					if (isValidSpawnLocation(level, pos) && !isOutside(level, pos))
						return pos;
				}
			}
		}
		return null;
	}

	private static boolean isValidSpawnLocation(ServerLevel level, BlockPos pos) {
		BlockState below = level.getBlockState(pos.below());
		return isSolidGround(below) && level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above());
	}

	private static boolean isSolidGround(BlockState state) {
		return !state.isAir() && state.canOcclude();
	}

	private static boolean isOutside(ServerLevel level, BlockPos pos) {
		// Any occluding block within 10 blocks overhead means covered. With none found, the spot
		// counts as outside only if sky light exceeds 10, so dim open shafts still count as caves.
		for (int yOffset = 1; yOffset <= 10; yOffset++) {
			BlockPos checkPos = pos.above(yOffset);
			BlockState state = level.getBlockState(checkPos);
			if (!state.isAir() && state.canOcclude())
				return false;
		}
		int skyLight = level.getBrightness(LightLayer.SKY, pos);
		return skyLight > 10;
	}

	private static void lookAtPlayer(Mob mob, Player target) {
		mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
		Vec3 toPlayer = target.position().subtract(mob.position());
		if (toPlayer.lengthSqr() > 1.0E-6) {
			Vec3 toPlayerNorm = toPlayer.normalize();
			// Minecraft yaw is 0 facing +Z, hence the minus 90. Example: player straight toward +Z
			// gives atan2 of 90 degrees, so yaw is 0.
			float yaw = (float) (Math.atan2(toPlayerNorm.z, toPlayerNorm.x) * 180.0 / Math.PI) - 90.0F;
			mob.yHeadRot = yaw;
			// The body is turned only when the mob is not following a path.
			if (mob.getNavigation().isDone()) {
				mob.setYRot(yaw);
				mob.yBodyRot = yaw;
			}
		}
	}
}
