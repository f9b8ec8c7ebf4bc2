/*
 * Spawns a motionless, AI-less shadow mob just behind a survival player who breaks an ore block,
 * then drives that mob each tick until the player looks at it or it expires. The break handler
 * filters events by level side, game mode, phase, light, block type, per-player cooldown and a
 * probability roll, then hands off to spawnBehindMob. That method places the mob and writes its
 * whole state (target UUID, spawn tick, look and rotation counters) into the entity's persistent
 * NBT, which the tick handler then reads and updates. The static cooldown map is the only state
 * shared across calls, and cleanupOldCooldowns prunes it.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Ore Behind Procedure
 * Spawns a shadow mob behind a non-creative player who mines an ore block (Phases 1 and 2)
 * Probability: 0.2% (base), scales to 0.3% with tension
 * Cooldown: 60 seconds between spawns per player
 */
@Mod.EventBusSubscriber
public class OreBehindProcedure {

	private static final double BASE_PROB = 0.002;
	private static final double MAX_PROB = 0.003;
	private static final double SPAWN_DISTANCE = 1.0;
	/**
	 * 1200 ticks is 60 seconds at the normal 20 ticks per second.
	 */
	private static final long COOLDOWN_TICKS = 1200L;
	/**
	 * About 0.643, so the player counts as looking at the mob when it lies within 50 degrees of
	 * the view centre.
	 */
	private static final double LOOK_FOV_COS = Math.cos(Math.toRadians(50.0));

	/**
	 * Keyed by player UUID and shared by every level, while the stored values are per-level game
	 * times.
	 */
	private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();

	@SubscribeEvent
	public static void onBlockBreak(final BlockEvent.BreakEvent ev) {
		LevelAccessor levelAccessor = ev.getLevel();
		if (levelAccessor.isClientSide()) return;
		if (!(levelAccessor instanceof ServerLevel server)) return;

		Player player = ev.getPlayer();
		if (player == null || player.isCreative()) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 1 && phase != 2) return;

		BlockPos pos = ev.getPos();

		// Block light runs from 0 to 15, so only a spot at full block light is skipped.
		if (server.getBrightness(LightLayer.BLOCK, pos) >= 15) return;

		if (!isOre(server.getBlockState(pos).getBlock())) return;

		long now = server.getGameTime();
		Long lastSpawn = lastSpawnTickByPlayer.get(player.getUUID());
		if (lastSpawn != null && now - lastSpawn < COOLDOWN_TICKS) return;

		// Passes the base and maximum chances plus a tag; the actual roll happens in
		// ChunkTensionProcedure.
		if (!ChunkTensionProcedure.rollActionProbability(server, player, BASE_PROB, MAX_PROB, "OreBehind")) return;

		spawnBehindMob(server, player);
		// The cooldown starts whenever the roll succeeds, even when spawnBehindMob finds no place
		// and returns without spawning.
		lastSpawnTickByPlayer.put(player.getUUID(), now);
	}

	private static void spawnBehindMob(ServerLevel server, Player player) {
		Vec3 lookDir = player.getLookAngle();
		Vec3 behindDir = new Vec3(-lookDir.x, 0, -lookDir.z);
		double len = Math.sqrt(behindDir.x * behindDir.x + behindDir.z * behindDir.z);
		// Looking straight up or down leaves almost no horizontal component, so there is no usable
		// behind direction and nothing spawns.
		if (len < 1e-6) return;
		behindDir = behindDir.normalize();

		Vec3 playerPos = player.position();
		Vec3 spawnPos = playerPos.add(behindDir.scale(SPAWN_DISTANCE));

		int spawnX = (int) Math.floor(spawnPos.x);
		// Y comes from the player's own height, not the offset point, so the spot is level with
		// the player's feet.
		int spawnY = (int) Math.floor(playerPos.y);
		int spawnZ = (int) Math.floor(spawnPos.z);

		// Leaves room for the two blocks checked below, at the feet and head.
		if (spawnY < server.getMinBuildHeight() + 1 || spawnY > server.getMaxBuildHeight() - 2)
			return;

		Vec3 toSpawnPos = spawnPos.subtract(playerPos);
		double dotProduct = lookDir.dot(toSpawnPos.normalize());
		// A positive dot product would put the spot in front of the player's view.
		if (dotProduct > 0) return;

		BlockPos spawnPosBlock = new BlockPos(spawnX, spawnY, spawnZ);
		BlockState blockState = server.getBlockState(spawnPosBlock);
		BlockState blockStateAbove = server.getBlockState(spawnPosBlock.above());

		// Because of precedence this reads as (not air) and (fluid state empty), so water or lava
		// counts as open space.
		boolean feetObstructed = !blockState.isAir() && !blockState.getFluidState().isEmpty() == false;
		boolean headObstructed = !blockStateAbove.isAir() && !blockStateAbove.getFluidState().isEmpty() == false;

		// Try one block below or above when the spot behind the player is blocked
		if (feetObstructed || headObstructed) {
			boolean foundSpot = false;
			// Tries one block down first, then one block up; the first with both feet and head
			// clear wins.
			for (int dy = -1; dy <= 1; dy++) {
				if (dy == 0) continue;
				BlockPos tryPos = spawnPosBlock.offset(0, dy, 0);
				BlockState tryState = server.getBlockState(tryPos);
				BlockState tryStateAbove = server.getBlockState(tryPos.above());

				feetObstructed = !tryState.isAir() && !tryState.getFluidState().isEmpty() == false;
				headObstructed = !tryStateAbove.isAir() && !tryStateAbove.getFluidState().isEmpty() == false;

				if (!feetObstructed && !headObstructed) {
					spawnY += dy;
					spawnPos = new Vec3(spawnPos.x, spawnY, spawnPos.z);
					foundSpot = true;
					break;
				}
			}
			// If neither offset works, the mob still spawns as long as the original feet block is
			// clear, so a blocked head alone does not stop it.
			if (!foundSpot) {
				BlockState finalFeetState = server.getBlockState(new BlockPos(spawnX, spawnY, spawnZ));
				if (!finalFeetState.isAir() && !finalFeetState.getFluidState().isEmpty() == false) return;
			}
		}

		Mob behind = FromTheCavesModEntities.FROMTHECAVESBEHINDSHADOW.get().create(server);
		if (behind == null) return;

		behind.moveTo(spawnPos.x, spawnY, spawnPos.z, 0.0f, 0.0f);
		// With yaw = atan2(z, x) in degrees minus 90, the mob turns toward -behindDir, which
		// points back at the player.
		float oppositeYaw = (float) (Math.atan2(-behindDir.z, -behindDir.x) * 180.0 / Math.PI) - 90.0f;
		behind.setYRot(oppositeYaw);
		behind.yHeadRot = oppositeYaw;
		behind.yBodyRot = oppositeYaw;

		behind.setPersistenceRequired();
		// Without AI the mob never moves or turns on its own; the tick handler sets its rotation.
		behind.setNoAi(true);

		// The tick handler depends on every one of these keys, and isBehindOreMob is what selects
		// the mob there.
		CompoundTag nbt = behind.getPersistentData();
		nbt.putUUID("targetUUID", player.getUUID());
		nbt.putLong("spawnTick", server.getGameTime());
		nbt.putBoolean("isBehindOreMob", true);
		nbt.putInt("lookingAtTicks", 0);
		nbt.putBoolean("isRotating", false);
		nbt.putInt("rotationTicks", 0);

		boolean added = server.addFreshEntity(behind);
		EventLogProcedure.logEvent(server, "Ore behind");

		if (!added || !behind.isAlive()) return;
	}

	@SubscribeEvent
	public static void onBehindTwoMobTick(final LivingEvent.LivingTickEvent ev) {
		// Runs for every living entity on both sides, so the early returns keep the work to tagged
		// server-side mobs.
		if (!((Object) ev.getEntity() instanceof LivingEntity entity)) return;
		if (entity.level().isClientSide()) return;
		if (!(entity instanceof Mob mob)) return;

		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.getBoolean("isBehindOreMob")) return;

		// A tagged mob without a target cannot be tracked, so it is removed.
		if (!nbt.hasUUID("targetUUID")) {
			mob.discard();
			return;
		}

		ServerLevel server = (ServerLevel) mob.level();
		UUID targetId = nbt.getUUID("targetUUID");
		Player target = server.getPlayerByUUID(targetId);

		// The target was not found in this level, for example after logging out or changing
		// dimension, so the mob goes away.
		if (target == null) {
			mob.discard();
			return;
		}

		mob.setNoAi(true);
		// Horizontal velocity is zeroed but vertical is kept, so the mob can still fall.
		mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);

		Vec3 playerEyePos = target.getEyePosition(1.0f);
		Vec3 playerLook = target.getLookAngle().normalize();
		// Aims at 90% of the mob's eye height, near its head, from the player's eyes.
		Vec3 toMob = mob.position().add(0, mob.getEyeHeight() * 0.9, 0).subtract(playerEyePos);
		double distToMob = toMob.length();

		// Beyond 30 blocks the look counters are neither advanced nor reset.
		if (distToMob > 1e-6 && distToMob < 30) {
			Vec3 toMobNorm = toMob.scale(1.0 / distToMob);
			double dot = playerLook.dot(toMobNorm);

			if (dot > LOOK_FOV_COS) {
				int lookingTicks = nbt.getInt("lookingAtTicks");
				lookingTicks++;
				nbt.putInt("lookingAtTicks", lookingTicks);

				if (!nbt.getBoolean("isRotating")) {
					nbt.putBoolean("isRotating", true);
					nbt.putInt("rotationTicks", 0);
				}

				if (nbt.getBoolean("isRotating")) {
					int rotationTicks = nbt.getInt("rotationTicks");
					rotationTicks++;
					nbt.putInt("rotationTicks", rotationTicks);

					Vec3 toPlayer = target.position().subtract(mob.position());
					// Yaw that faces the mob toward the player, using the same convention as the
					// spawn yaw.
					float targetYaw = (float) (Math.atan2(toPlayer.z, toPlayer.x) * 180.0 / Math.PI) - 90.0f;

					Vec3 behindDir = new Vec3(-playerLook.x, 0, -playerLook.z).normalize();
					// Start heading rebuilt from the player's current look, so it follows the
					// player's turning rather than the spawn-time value.
					float startYaw = (float) (Math.atan2(-behindDir.z, -behindDir.x) * 180.0 / Math.PI) - 90.0f;

					// Turns over five ticks: rotationTicks 1 gives progress 0.2, and from 5 on the
					// mob faces the player fully.
					float progress = Math.min(rotationTicks / 5.0f, 1.0f);
					float currentYaw = startYaw + (targetYaw - startYaw) * progress;

					mob.setYRot(currentYaw);
					mob.yHeadRot = currentYaw;
					mob.yBodyRot = currentYaw;
				}

				// Ten consecutive ticks of being looked at (half a second) plays the configured
				// cave sound at the mob and removes it.
				if (lookingTicks >= 10) {
					server.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
						ConfigScreenConfiguration.getCaveAmbientHolder().value(),
						SoundSource.HOSTILE, 1.0f, ConfigScreenConfiguration.getCaveAmbientPitch());
					mob.discard();
					return;
				}
			} else if (nbt.getInt("lookingAtTicks") > 0) {
				nbt.putInt("lookingAtTicks", 0);
				nbt.putBoolean("isRotating", false);
				nbt.putInt("rotationTicks", 0);
			}
		}

		long spawnTick = nbt.getLong("spawnTick");
		long now = server.getGameTime();
		// Mobs older than 3600 ticks (three minutes) are removed even if never seen.
		if (now - spawnTick > 3600) {
			mob.discard();
			return;
		}
	}

	/**
	 * Covers the stone and deepslate overworld ores only; nether ores are not in the list.
	 */
	private static boolean isOre(Block block) {
		return block == Blocks.COAL_ORE
			|| block == Blocks.IRON_ORE
			|| block == Blocks.GOLD_ORE
			|| block == Blocks.DIAMOND_ORE
			|| block == Blocks.EMERALD_ORE
			|| block == Blocks.LAPIS_ORE
			|| block == Blocks.REDSTONE_ORE
			|| block == Blocks.COPPER_ORE
			|| block == Blocks.DEEPSLATE_COAL_ORE
			|| block == Blocks.DEEPSLATE_IRON_ORE
			|| block == Blocks.DEEPSLATE_GOLD_ORE
			|| block == Blocks.DEEPSLATE_DIAMOND_ORE
			|| block == Blocks.DEEPSLATE_EMERALD_ORE
			|| block == Blocks.DEEPSLATE_LAPIS_ORE
			|| block == Blocks.DEEPSLATE_REDSTONE_ORE
			|| block == Blocks.DEEPSLATE_COPPER_ORE;
	}

	/**
	 * 2400 ticks is twice the cooldown, so any entry removed here had already stopped blocking
	 * spawns.
	 */
	public static void cleanupOldCooldowns(long currentTick) {
		lastSpawnTickByPlayer.entrySet().removeIf(entry ->
			currentTick - entry.getValue() > 2400L
		);
	}
}
