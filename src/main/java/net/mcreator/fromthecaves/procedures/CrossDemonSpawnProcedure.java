/*
 * Spawns a floating demon high above and off to one side of a player in phases 2 and 3, then
 * drives it each tick through waiting, staring, charging and slow approach states kept in its
 * persistent NBT. onPlayerTick writes the keys spawnTick, despawnAfter, behaviorState,
 * stateStartTick and hasBeenLookedAt, which onDemonTick reads and updates. A demon lacking them
 * reads despawnAfter as 0 and is removed on its first tick. Each state change resets
 * stateStartTick, so elapsed time is measured from the change. The helpers aim the demon, test the
 * player's view cone and send particles and sounds.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CrossDemonSpawnProcedure {

	/**
	 * Chance range handed to the tension-based roll on each player tick; how tension moves the
	 * chance between these values is decided in ChunkTensionProcedure.
	 */
	private static final double BASE_PROB = 0.00002;
	private static final double MAX_PROB = 0.00003;
	/**
	 * The spawn height above the player's feet is drawn uniformly from this range, e.g. a random
	 * 0.5 gives 28 + 0.5 * 4 = 30 blocks.
	 */
	private static final double MIN_HEIGHT = 28.0;
	private static final double MAX_HEIGHT = 32.0;
	/**
	 * 3600 ticks, three minutes at 20 ticks per second; the despawn check runs before the state
	 * switch, so it applies in every state.
	 */
	private static final long DESPAWN_TICKS = 3600L;
	/**
	 * Compared with 3D distance, so height counts: at spawn, 10 forward, 8 aside and 28 up is
	 * about 31.4 blocks, well outside this range.
	 */
	private static final double TRIGGER_DIST = 15.0;
	/**
	 * Both durations use strict greater-than, so a state changes on the tick where elapsed reaches
	 * 81 or 61.
	 */
	private static final long STARE_DURATION = 80L;
	private static final long CHARGE_DURATION = 60L;
	/**
	 * Blocks moved per tick toward the player; the LOOKED variants apply on ticks where the player
	 * has the demon in view.
	 */
	private static final double CHARGE_SPEED = 0.8;
	private static final double CHARGE_SPEED_LOOKED = 1.4;
	private static final double SLOW_APPROACH_SPEED = 0.15;
	private static final double SLOW_APPROACH_SPEED_LOOKED = 0.3;
	private static final int PARTICLE_INTERVAL = 10;
	/**
	 * Full width of the view cone in degrees; isPlayerLookingAtEntity accepts up to half of it, 65
	 * degrees, either side of the look direction.
	 */
	private static final double PLAYER_FOV = 130.0;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Only the END phase passes, so the roll happens once per player tick rather than twice.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		Level world = player.level();
		if (world.isClientSide() || !(world instanceof ServerLevel server))
			return;

		// Nothing here checks for an existing demon, so each successful roll in a valid phase adds
		// another one.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "CrossDemonSpawn"))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 2 && phase != 3)
			return;

		double yOff = MIN_HEIGHT + server.getRandom().nextDouble() * (MAX_HEIGHT - MIN_HEIGHT);
		long now = server.getGameTime();
		Vec3 playerLook = player.getLookAngle().normalize();
		// Horizontal perpendicular to the look vector: a look of (0,0,1) gives (-1,0,0).
		Vec3 rightVector = new Vec3(-playerLook.z, 0, playerLook.x).normalize();
		// Side offset is 8 to 12 blocks to either side and forward offset 10 to 15 blocks;
		// playerLook keeps its vertical part, so pitch also raises or lowers the forward shift.
		double sideOffset = (server.getRandom().nextBoolean() ? 1 : -1) * (8.0 + server.getRandom().nextDouble() * 4.0);
		double forwardOffset = 10.0 + server.getRandom().nextDouble() * 5.0;
		Vec3 spawnPos = player.position().add(playerLook.scale(forwardOffset)).add(rightVector.scale(sideOffset)).add(0, yOff, 0);

		FROMTHECAVESCROSSDEMONEntity demon = new FROMTHECAVESCROSSDEMONEntity(FromTheCavesModEntities.FROMTHECAVESCROSSDEMON.get(), server);
		demon.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
		// Persistence stops natural despawning and gravity is off so the demon hangs at spawn
		// height; despawnAfter handles removal instead.
		demon.setPersistenceRequired();
		demon.setNoGravity(true);
		demon.setSilent(false);
		server.addFreshEntity(demon);

		var nbt = demon.getPersistentData();
		nbt.putLong("spawnTick", now);
		nbt.putLong("despawnAfter", now + DESPAWN_TICKS);
		// 'waiting' holds the demon still until the player first has it in view.
		nbt.putString("behaviorState", "waiting");
		nbt.putLong("stateStartTick", now);
		nbt.putBoolean("hasBeenLookedAt", false);
	}

	@SubscribeEvent
	public static void onDemonTick(LivingEvent.LivingTickEvent event) {
		if (!(event.getEntity()instanceof FROMTHECAVESCROSSDEMONEntity demon))
			return;

		Level level = demon.level();
		if (level.isClientSide() || !(level instanceof ServerLevel server))
			return;

		// Gravity is switched off again every tick so the demon stays airborne between its own
		// moves.
		demon.setNoGravity(true);

		var nbt = demon.getPersistentData();
		long now = server.getGameTime();

		long despawnTime = nbt.getLong("despawnAfter");
		if (now >= despawnTime) {
			spawnDespawnEffect(server, demon);
			demon.discard();
			return;
		}

		// With no player in the level, the demon is removed with no particles or sound.
		Player nearestPlayer = server.getNearestPlayer(demon, -1.0);
		if (nearestPlayer == null) {
			demon.discard();
			return;
		}

		double distToPlayer = demon.distanceTo(nearestPlayer);

		makeEntityLookAt(demon, nearestPlayer);

		boolean playerLookingAtDemon = isPlayerLookingAtEntity(nearestPlayer, demon, PLAYER_FOV);

		// hasBeenLookedAt only ever becomes true here, so once the demon has been seen, looking
		// away never returns it to waiting.
		boolean hasBeenLookedAt = nbt.getBoolean("hasBeenLookedAt");
		if (playerLookingAtDemon && !hasBeenLookedAt) {
			nbt.putBoolean("hasBeenLookedAt", true);
			hasBeenLookedAt = true;
		}

		// Keyed to world time, so all demons emit on the same tick, once every 10 ticks.
		if (now % PARTICLE_INTERVAL == 0) {
			spawnAmbientParticles(server, demon);
		}

		String state = nbt.getString("behaviorState");
		long stateStart = nbt.getLong("stateStartTick");
		// An unknown or empty state string matches no case, so no state logic runs and only
		// turning, particles and the despawn timer act.
		long elapsed = now - stateStart;

		// waiting -> staring (once seen) -> charging -> approach
		switch (state) {
			case "waiting":
				demon.setDeltaMovement(0, 0, 0);
				if (hasBeenLookedAt) {
					nbt.putString("behaviorState", "staring");
					nbt.putLong("stateStartTick", now);
				}
				break;

			case "staring":
				demon.setDeltaMovement(0, 0, 0);
				// Either the stare time runs out or the player comes within 15 blocks; the wither
				// sound plays once at this transition.
				if (elapsed > STARE_DURATION || distToPlayer < TRIGGER_DIST) {
					nbt.putString("behaviorState", "charging");
					nbt.putLong("stateStartTick", now);
					server.playSound(null, demon.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 0.5f);
				}
				break;

			case "charging":
				// Velocity is applied through move() and then zeroed, so each tick moves up to
				// chargeSpeed blocks toward the player's feet with no momentum carried into the
				// next tick.
				Vec3 toPlayer = nearestPlayer.position().subtract(demon.position()).normalize();
				double chargeSpeed = playerLookingAtDemon ? CHARGE_SPEED_LOOKED : CHARGE_SPEED;
				Vec3 velocity = toPlayer.scale(chargeSpeed);
				demon.setDeltaMovement(velocity);
				demon.move(MoverType.SELF, demon.getDeltaMovement());
				demon.setDeltaMovement(0, 0, 0);

				if (now % 5 == 0) {
					spawnChargeParticles(server, demon);
				}

				// If both conditions hold on one tick, approach is written and the hit below still
				// removes the demon.
				if (elapsed > CHARGE_DURATION) {
					nbt.putString("behaviorState", "approach");
					nbt.putLong("stateStartTick", now);
				}
				// Contact within 2 blocks deals 1 magic damage and removes the demon with the
				// despawn effect; approach uses a wider 3-block range.
				if (distToPlayer < 2.0) {
					nearestPlayer.hurt(nearestPlayer.damageSources().magic(), 1.0f);
					spawnDespawnEffect(server, demon);
					demon.discard();
				}
				break;

			case "approach":
				Vec3 toPlayerSlow = nearestPlayer.position().subtract(demon.position()).normalize();
				double approachSpeed = playerLookingAtDemon ? SLOW_APPROACH_SPEED_LOOKED : SLOW_APPROACH_SPEED;
				Vec3 velocitySlow = toPlayerSlow.scale(approachSpeed);
				demon.setDeltaMovement(velocitySlow);
				demon.move(MoverType.SELF, demon.getDeltaMovement());
				demon.setDeltaMovement(0, 0, 0);

				if (distToPlayer < 3.0) {
					nearestPlayer.hurt(nearestPlayer.damageSources().magic(), 1.0f);
					spawnDespawnEffect(server, demon);
					demon.discard();
				}
				break;
		}
	}

	/**
	 * Measures the angle between the look vector and the direction to the entity's feet; with fov
	 * 130 it passes when the dot product is at least cos 65°, about 0.42. Distance and blocks in
	 * between are not considered.
	 */
	private static boolean isPlayerLookingAtEntity(Player player, LivingEntity entity, double fov) {
		Vec3 playerLook = player.getLookAngle().normalize();
		Vec3 toEntity = entity.position().subtract(player.position()).normalize();
		double dotProduct = playerLook.dot(toEntity);
		double angle = Math.toDegrees(Math.acos(dotProduct));
		return angle <= fov / 2.0;
	}

	private static void makeEntityLookAt(LivingEntity entity, Player target) {
		double dx = target.getX() - entity.getX();
		double dz = target.getZ() - entity.getZ();
		double dy = (target.getY() + target.getEyeHeight()) - (entity.getY() + entity.getEyeHeight());
		// atan2 measures from +X; subtracting 90 gives a yaw where 0 faces +Z, e.g. dx=0, dz=5
		// gives 90 - 90 = 0. Pitch comes out negative, looking up, when the player's eyes are
		// above the demon's.
		float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
		float flat = (float) Math.sqrt(dx * dx + dz * dz);
		float pitch = (float) (-Math.atan2(dy, flat) * 180.0D / Math.PI);
		entity.setYRot(yaw);
		// Body and head yaw are set with the entity yaw so the whole model faces the player on
		// this tick.
		entity.yBodyRot = yaw;
		entity.yHeadRot = yaw;
		entity.setXRot(pitch);
	}

	private static void spawnAmbientParticles(ServerLevel level, FROMTHECAVESCROSSDEMONEntity demon) {
		// Offsets reach ±0.25 blocks horizontally and anywhere up the bounding-box height; count 1
		// with zero spread and speed sends one still flame.
		double offsetX = (level.getRandom().nextDouble() - 0.5) * 0.5;
		double offsetY = level.getRandom().nextDouble() * demon.getBbHeight();
		double offsetZ = (level.getRandom().nextDouble() - 0.5) * 0.5;
		level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, demon.getX() + offsetX, demon.getY() + offsetY, demon.getZ() + offsetZ, 1, 0, 0, 0, 0);
	}

	private static void spawnChargeParticles(ServerLevel level, FROMTHECAVESCROSSDEMONEntity demon) {
		level.sendParticles(ParticleTypes.SMOKE, demon.getX(), demon.getY() + demon.getBbHeight() / 2, demon.getZ(), 3, 0.2, 0.2, 0.2, 0.02);
	}

	/**
	 * Shared by the timed despawn and both contact hits: smoke and flames at mid-height plus a
	 * sound.
	 */
	private static void spawnDespawnEffect(ServerLevel level, FROMTHECAVESCROSSDEMONEntity demon) {
		level.sendParticles(ParticleTypes.LARGE_SMOKE, demon.getX(), demon.getY() + demon.getBbHeight() / 2, demon.getZ(), 15, 0.3, 0.3, 0.3, 0.05);
		level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, demon.getX(), demon.getY() + demon.getBbHeight() / 2, demon.getZ(), 10, 0.2, 0.2, 0.2, 0.03);
		level.playSound(null, demon.blockPosition(), SoundEvents.f_11894_, SoundSource.HOSTILE, 0.8f, 1.5f);
	}

}
