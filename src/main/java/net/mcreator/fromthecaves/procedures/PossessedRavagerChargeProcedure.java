package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.entity.PossessedRavagerEntity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedRavagerChargeProcedure {

	// === CONFIGURATION VALUES ===

	private static final double NORMAL_SPEED = 0.35;
	private static final double CHARGE_SPEED = 0.55;
	private static final int STARE_DURATION = 16; // 0.8 seconds
	private static final int MAX_CHARGE_DURATION = 200; // 10 seconds
	private static final int ABILITY_COOLDOWN = 100; // 5 seconds between abilities
	private static final double MOVEMENT_THRESHOLD = 0.005;
	private static final double CHARGE_PROBABILITY = 0.01; // 1% per tick
	private static final double JUMP_PROBABILITY = 0.007; // 0.7% per tick
	private static final double STOMP_PROBABILITY = 0.008; // 0.8% per tick
	private static final double ROAR_PROBABILITY = 0.006; // 0.6% per tick
	private static final double ATTACK_RANGE = 3.5;
	private static final float ATTACK_DAMAGE = 6.0F;

	// Ability trigger distances
	private static final double CHARGE_TRIGGER_DISTANCE_MIN = 6.0;
	private static final double CHARGE_TRIGGER_DISTANCE_MAX = 18.0;
	private static final double JUMP_TRIGGER_DISTANCE_MIN = 10.0;
	private static final double JUMP_TRIGGER_DISTANCE_MAX = 25.0;

	// Stomp (Ground Pound) parameters
	private static final double STOMP_DAMAGE_RANGE = 5.0;
	private static final float STOMP_DAMAGE = 10.0F;

	// Roar parameters
	private static final double ROAR_RANGE = 8.0;
	private static final float ROAR_DAMAGE = 4.0F;

	// === DAMAGE HANDLER ===
	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent ev) {
		if (ev.getEntity() instanceof PossessedRavagerEntity ravager) {
			if (ravager.m_9236_().f_46443_)
				return;

			CompoundTag pd = ravager.getPersistentData();
			long now = ravager.m_9236_().m_46467_();

			// Record hit time
			pd.m_128356_("ravager_last_hit", now);
			// The next tick overwrites this flag from ravager_last_hit, so the stored hit time is
			// what keeps the ravager angry.
			pd.m_128379_("ravager_is_angry", true);
		}
	}

	// === MAIN TICK HANDLER ===
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		if (ev.getEntity() instanceof PossessedRavagerEntity ravager) {
			if (ravager.m_9236_().f_46443_)
				return;

			ServerLevel server = (ServerLevel) ravager.m_9236_();
			Player tgt = server.m_45930_(ravager, 64.0);

			// CRITICAL: Check if we have a valid target
			if (tgt == null) {
				// Going back to state 0 here does not write ravager_last_ability_end, so an
				// ability cut short by losing the target starts no cooldown.
				resetRavagerState(ravager);
				return;
			}

			CompoundTag pd = ravager.getPersistentData();
			long now = server.m_46467_();
			long lastHit = pd.m_128454_("ravager_last_hit");
			// Anger is recomputed every tick from the last hit time and ends 100 ticks after the
			// most recent hit.
			boolean isAngry = (now - lastHit) < 100; // 5 seconds angry after hit
			pd.m_128379_("ravager_is_angry", isAngry);

			// State machine
			int abilityState = pd.m_128451_("ravager_ability_state");
			long abilityStart = pd.m_128454_("ravager_ability_start");
			long lastAbilityEnd = pd.m_128454_("ravager_last_ability_end");

			// State values: 0 normal, 1 and 2 charge stare and run, 3 and 4 jump prepare and air,
			// 5 and 6 stomp prepare and execute, 7 and 8 roar prepare and execute. Any other value
			// matches no case and nothing scripted happens.
			switch (abilityState) {
				case 0 -> handleNormalState(ravager, tgt, pd, now, lastAbilityEnd, ravager.m_20270_(tgt), isAngry);
				case 1 -> handleChargeStareState(ravager, tgt, pd, now, abilityStart, server);
				case 2 -> handleChargeRunState(ravager, pd, now, abilityStart, server);
				case 3 -> handleJumpPrepareState(ravager, pd, now, abilityStart, server);
				case 4 -> handleJumpAirState(ravager, pd, now, abilityStart, server);
				case 5 -> handleStompPrepareState(ravager, pd, now, abilityStart, server);
				case 6 -> handleStompExecuteState(ravager, pd, now, abilityStart, server);
				case 7 -> handleRoarPrepareState(ravager, pd, now, abilityStart, server);
				case 8 -> handleRoarExecuteState(ravager, pd, now, server);
			}
		}
	}

	// === NORMAL STATE - Basic attack + Random ability selection ===
	private static void handleNormalState(PossessedRavagerEntity ravager, Player tgt, CompoundTag pd,
			long now, long lastAbilityEnd, double dist, boolean isAngry) {
		// Stop sprinting outside of abilities
		if (ravager.m_20142_()) {
			ravager.m_6858_(false);
		}

		// Reset sneaking
		if (ravager.m_6144_()) {
			ravager.m_20260_(false);
		}

		// Set target
		ravager.m_6710_(tgt);

		// Basic melee attack with cooldown
		if (dist <= ATTACK_RANGE) {
			long lastAttack = pd.m_128454_("ravager_last_attack");
			// Melee only happens in state 0, at most once per 20 ticks. When angry the hit is 6.0
			// × 1.3 = 7.8.
			if (now - lastAttack >= 20) { // 1 second attack cooldown
				// Calculate damage
				float damage = isAngry ? (ATTACK_DAMAGE * 1.3F) : ATTACK_DAMAGE;

				// Attack target
				tgt.m_6469_(
						ravager.m_269291_().m_269333_(ravager),
						damage
				);

				pd.m_128356_("ravager_last_attack", now);

				// Knockback
				tgt.m_147240_(0.5, ravager.m_20185_() - tgt.m_20185_(), ravager.m_20189_() - tgt.m_20189_());
			}
		}

		// CRITICAL: Check cooldown before ANY ability
		int cooldown = isAngry ? (ABILITY_COOLDOWN / 2) : ABILITY_COOLDOWN;
		// The window counts from ravager_last_ability_end, which endAbility writes. Anger halves
		// it from 100 to 50 ticks.
		if (now - lastAbilityEnd < cooldown) {
			return; // Still on cooldown, don't roll for abilities
		}

		// Angry ravagers roll abilities more often
		double chargeProbMod = isAngry ? (CHARGE_PROBABILITY * 1.5) : CHARGE_PROBABILITY;
		double jumpProbMod = isAngry ? (JUMP_PROBABILITY * 1.5) : JUMP_PROBABILITY;
		double stompProbMod = isAngry ? (STOMP_PROBABILITY * 1.5) : STOMP_PROBABILITY;
		// Roar gets 1.8× when angry against 1.5× for the others, so 0.6% becomes 1.08% per tick.
		double roarProbMod = isAngry ? (ROAR_PROBABILITY * 1.8) : ROAR_PROBABILITY;

		// Ability selection based on distance and probability
		if (dist >= CHARGE_TRIGGER_DISTANCE_MIN && dist <= CHARGE_TRIGGER_DISTANCE_MAX && Math.random() < chargeProbMod) {
			startChargeAbility(ravager, tgt, pd, now);
		} else if (dist >= JUMP_TRIGGER_DISTANCE_MIN && dist <= JUMP_TRIGGER_DISTANCE_MAX && Math.random() < jumpProbMod) {
			startJumpAbility(ravager, tgt, pd, now);
		} else if (dist >= 3.0 && dist <= 8.0 && Math.random() < stompProbMod) {
			startStompAbility(ravager, pd, now);
		} else if (dist >= 4.0 && dist <= 10.0 && Math.random() < roarProbMod) {
			// Roar triggers at mid-close range (4-10 blocks)
			startRoarAbility(ravager, pd, now);
		}
	}

	// === CHARGE ABILITY START ===
	private static void startChargeAbility(PossessedRavagerEntity ravager, Player tgt, CompoundTag pd, long now) {
		pd.m_128405_("ravager_ability_state", 1);
		pd.m_128356_("ravager_ability_start", now);

		// CRITICAL: Completely stop horizontal movement
		ravager.m_20334_(0, ravager.m_20184_().f_82480_, 0);

		// Stop sneaking during stare
		ravager.m_20260_(false);

		// Set sprinting during charge
		ravager.m_6858_(true);

		// Remove running pose initially
		ravager.m_20124_(Pose.STANDING);

		// Calculate direction to target once
		double dx = tgt.m_20185_() - ravager.m_20185_();
		double dz = tgt.m_20189_() - ravager.m_20189_();
		// Yaw is the atan2 angle in degrees minus 90. The charge run adds the 90 back to rebuild
		// the heading, so both formulas must change together.
		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;

		// Store the yaw for consistent direction during charge
		pd.m_128347_("ravager_charge_yaw", yaw);

		ravager.m_146922_(yaw);
		ravager.f_20883_ = yaw;
		ravager.f_20885_ = yaw;

		ravager.m_9236_().m_5594_(null, ravager.m_20183_(),
				SoundEvents.f_12363_, SoundSource.HOSTILE, 2.0F, 0.7F);
	}

	// === CHARGE STARE STATE ===
	private static void handleChargeStareState(PossessedRavagerEntity ravager, Player tgt, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		// Elapsed first reads 1 on the tick after the charge started, and the run begins once it
		// reaches 16.
		long elapsed = now - abilityStart;

		// CRITICAL: Completely stop ALL movement during stare
		ravager.m_20334_(0, ravager.m_20184_().f_82480_, 0);
		ravager.m_20260_(false);

		// Ensure sprinting during stare
		if (!ravager.m_20142_()) {
			ravager.m_6858_(true);
		}

		// Keep looking at player with head and body rotation
		double dx = tgt.m_20185_() - ravager.m_20185_();
		double dz = tgt.m_20189_() - ravager.m_20189_();
		double dy = tgt.m_20186_() + tgt.m_20192_() - (ravager.m_20186_() + ravager.m_20192_());

		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
		float horizontalDist = (float) Math.sqrt(dx * dx + dz * dz);
		float pitch = (float) (-Math.atan2(dy, horizontalDist) * 180.0 / Math.PI);

		ravager.m_146922_(yaw);
		ravager.f_20883_ = yaw;
		ravager.f_20885_ = yaw;
		ravager.m_146926_(pitch);

		// Store current yaw for charge direction
		pd.m_128347_("ravager_charge_yaw", yaw);

		// Show danger particles periodically (breathing effect)
		if (elapsed % 3 == 0) {
			server.m_8767_(
					ParticleTypes.f_123792_,
					ravager.m_20185_() + (server.f_46441_.m_188500_() - 0.5) * 0.5,
					ravager.m_20186_() + 1.8,
					ravager.m_20189_() + (server.f_46441_.m_188500_() - 0.5) * 0.5,
					1, 0.0, 0.0, 0.0, 0.0
			);
		}

		// Transition to running after stare duration
		if (elapsed >= STARE_DURATION) {
			// The charge heading is the yaw stored on the last stare tick, not the one from
			// startChargeAbility, because the stare rewrites it every tick while following the
			// player.
			pd.m_128405_("ravager_ability_state", 2);
			pd.m_128356_("ravager_ability_start", now);

			// Store charge start position for stuck detection
			pd.m_128347_("ravager_last_x", ravager.m_20185_());
			pd.m_128347_("ravager_last_y", ravager.m_20186_());
			pd.m_128347_("ravager_last_z", ravager.m_20189_());
		}
	}

	// === CHARGE RUN STATE ===
	private static void handleChargeRunState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		long elapsed = now - abilityStart;

		ravager.m_20260_(false);

		// Set sprinting for running animation (but keep custom charge movement)
		if (!ravager.m_20142_()) {
			ravager.m_6858_(true);
		}

		boolean isAngry = pd.m_128471_("ravager_is_angry");
		// Angry charges run at 0.55 + 0.11 = 0.66 per tick.
		double currentChargeSpeed = isAngry ? (CHARGE_SPEED + 0.11) : CHARGE_SPEED;

		// Get the charge direction (stored during stare)
		double chargeYaw = pd.m_128459_("ravager_charge_yaw");

		// CRITICAL: Keep HEAD and BODY pointing in charge direction (NOT tracking player)
		float targetYaw = (float) chargeYaw;
		ravager.m_146922_(targetYaw);
		ravager.f_20883_ = targetYaw;
		ravager.f_20885_ = targetYaw;

		// Calculate forward direction from yaw
		double yawRad = Math.toRadians(targetYaw + 90.0F);
		double dirX = Math.cos(yawRad);
		double dirZ = Math.sin(yawRad);

		// Apply velocity in the CHARGE DIRECTION (not target direction)
		ravager.m_20334_(dirX * currentChargeSpeed, ravager.m_20184_().f_82480_, dirZ * currentChargeSpeed);

		// Add particles above and behind during running
		if (elapsed % 3 == 0) {
			server.m_8767_(
					ParticleTypes.f_123792_,
					ravager.m_20185_(),
					ravager.m_20186_() + 1.5,
					ravager.m_20189_(),
					2, 0.3, 0.3, 0.3, 0.0
			);
			server.m_8767_(
					ParticleTypes.f_123796_,
					ravager.m_20185_() - dirX * 0.5,
					ravager.m_20186_() + 0.2,
					ravager.m_20189_() - dirZ * 0.5,
					3, 0.2, 0.1, 0.2, 0.02
			);
		}

		// Add aggressive sound during running
		if (elapsed % 10 == 0) {
			server.m_5594_(null, ravager.m_20183_(),
					SoundEvents.f_12361_, SoundSource.HOSTILE,
					1.5F, 0.8F);
		} // The MAX_CHARGE_DURATION timeout will end the ability

		// Measure movement since last tick
		Vec3 currentPos = ravager.m_20182_();
		Vec3 lastPos = new Vec3(
				pd.m_128459_("ravager_last_x"),
				pd.m_128459_("ravager_last_y"),
				pd.m_128459_("ravager_last_z")
		);
		double distMoved = currentPos.m_82554_(lastPos);

		// Expand the entity's bounding box for damage detection
		AABB hitbox = ravager.m_20191_().m_82400_(1.5);

		// Damage nearby players
		List<Player> hitPlayers = server.m_45976_(
				Player.class,
				hitbox
		);

		for (Player player : hitPlayers) {
			if (!player.m_5833_() && !player.m_7500_()) {
				// The key carries the player's UUID, so each player gets their own 10-tick window
				// and hitting one player does not shield another.
				long lastHit = pd.m_128454_("ravager_charge_last_hit_" + player.m_20148_());
				if (now - lastHit >= 10) { // 0.5 second between hits on same player
					// Charge damage is 12, or 15 when angry, independent of ATTACK_DAMAGE.
					float damage = isAngry ? 15.0F : 12.0F;
					player.m_6469_(ravager.m_269291_().m_269333_(ravager), damage);
					player.m_147240_(2.0, ravager.m_20185_() - player.m_20185_(), ravager.m_20189_() - player.m_20189_());
					pd.m_128356_("ravager_charge_last_hit_" + player.m_20148_(), now);
				}
			}
		}

		// End ONLY if stuck against a wall (not moving for multiple ticks)
		boolean hasStoppedMoving = (elapsed > 5 && distMoved < MOVEMENT_THRESHOLD);

		// Update last position
		pd.m_128347_("ravager_last_x", currentPos.f_82479_);
		pd.m_128347_("ravager_last_y", currentPos.f_82480_);
		pd.m_128347_("ravager_last_z", currentPos.f_82481_);

		// End ability if hit a wall or max duration reached
		if (elapsed >= MAX_CHARGE_DURATION || hasStoppedMoving) {
			// Ability finished, start cooldown
			endAbility(ravager, pd, now);
		}
	}

	// === JUMP ABILITY START ===
	private static void startJumpAbility(PossessedRavagerEntity ravager, Player tgt, CompoundTag pd, long now) {
		pd.m_128405_("ravager_ability_state", 3);
		pd.m_128356_("ravager_ability_start", now);

		// The target point is captured once here. The prepare state leaps toward it even if the
		// player has moved during the 20-tick wind-up.
		double targetX = tgt.m_20185_();
		double targetY = tgt.m_20186_();
		double targetZ = tgt.m_20189_();

		// Face the target
		double dx = targetX - ravager.m_20185_();
		double dz = targetZ - ravager.m_20189_();
		float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;

		ravager.m_146922_(yaw);
		ravager.f_20883_ = yaw;
		ravager.f_20885_ = yaw;

		// Store target position for the leap
		pd.m_128347_("jump_target_x", targetX);
		pd.m_128347_("jump_target_y", targetY);
		pd.m_128347_("jump_target_z", targetZ);

		// Preparation sound
		ravager.m_9236_().m_5594_(null, ravager.m_20183_(),
				SoundEvents.f_12362_, SoundSource.HOSTILE,
				1.5F, 0.4F);
	}

	// === JUMP PREPARE STATE (launches toward the stored target) ===
	private static void handleJumpPrepareState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		long elapsed = now - abilityStart;

		// Small crouch particles to telegraph the jump (no movement)
		if (elapsed % 2 == 0 && elapsed < 20) {
			server.m_8767_(
					ParticleTypes.f_123796_,
					ravager.m_20185_(),
					ravager.m_20186_() + 0.1,
					ravager.m_20189_(),
					5, 0.3, 0.1, 0.3, 0.02
			);
		}

		// At end of prepare, launch toward the stored target
		if (elapsed >= 20) {
			// Load the stored original player target (fixed at jump start, doesn't update)
			double targetX = pd.m_128459_("jump_target_x");
			double targetY = pd.m_128459_("jump_target_y");
			double targetZ = pd.m_128459_("jump_target_z");

			// Calculate 2D horizontal distance only
			double dx = targetX - ravager.m_20185_();
			double dy = targetY - ravager.m_20186_();
			double dz = targetZ - ravager.m_20189_();
			double dist = Math.sqrt(dx * dx + dz * dz);

			// Fixed horizontal velocity
			double velocityXZ = 1.20;
			// Vertical velocity grows with distance
			double velocityY = 1.00 + dist * 0.04;
			// If target is above, add more vertical boost
			if (dy > 0) {
				velocityY += dy * 0.15;
			}

			double lenXZ = Math.sqrt(dx * dx + dz * dz);
			// When the ravager stands over the stored point the horizontal length is near zero.
			// The guard avoids dividing by it, and the leap goes straight up.
			double nx = lenXZ > 1e-6 ? (dx / lenXZ) : 0.0;
			double nz = lenXZ > 1e-6 ? (dz / lenXZ) : 0.0;

			Vec3 motion = new Vec3(nx * velocityXZ, velocityY, nz * velocityXZ);
			ravager.m_20256_(motion);

			// Transition to air
			pd.m_128405_("ravager_ability_state", 4);
			pd.m_128356_("ravager_ability_start", now);

			// Takeoff effects
			server.m_8767_(
					ParticleTypes.f_123813_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					8, 0.5, 0.1, 0.5, 0.0
			);
			server.m_5594_(null, ravager.m_20183_(),
					SoundEvents.f_12357_, SoundSource.HOSTILE,
					2.0F, 0.6F);
		}
	}

	// === JUMP AIR STATE ===
	private static void handleJumpAirState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		long elapsed = now - abilityStart;

		// Trail particles
		if (elapsed % 2 == 0) {
			server.m_8767_(
					ParticleTypes.f_123796_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					2, 0.2, 0.2, 0.2, 0.01
			);
		}

		// Landing detection (avoid landing immediately on next tick)
		if ((ravager.m_20096_() && elapsed > 5) || elapsed > 80) {
			// Landing impact
			server.m_8767_(
					ParticleTypes.f_123813_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					15, 1.5, 0.5, 1.5, 0.0
			);
			server.m_8767_(
					ParticleTypes.f_123796_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					30, 2.0, 0.5, 2.0, 0.1
			);
			server.m_5594_(null, ravager.m_20183_(),
					SoundEvents.f_11913_, SoundSource.HOSTILE,
					2.0F, 0.9F);

			// AOE damage
			boolean isAngry = pd.m_128471_("ravager_is_angry");
			float damage = isAngry ? 13.0F : 10.0F;

			AABB hitbox = ravager.m_20191_().m_82400_(5.0);
			List<Player> nearbyPlayers = server.m_45976_(
					Player.class,
					hitbox
			);

			for (Player player : nearbyPlayers) {
				// The box is inflated by 5 on each side, so its corners reach farther than 5
				// blocks. The distance check trims the hit area to a sphere.
				if (!player.m_5833_() && !player.m_7500_() && player.m_20270_(ravager) <= 5.0) {
					player.m_6469_(ravager.m_269291_().m_269333_(ravager), damage);
					// Knockback falls linearly from 2.5 at the ravager to 1.5 at the 5-block edge.
					double kb = 1.5 + (5.0 - player.m_20270_(ravager)) / 5.0;
					player.m_147240_(kb, ravager.m_20185_() - player.m_20185_(), ravager.m_20189_() - player.m_20189_());
				}
			}

			// End ability
			endAbility(ravager, pd, now);
		}
	}

	// === STOMP (GROUND POUND) ABILITY START ===
	private static void startStompAbility(PossessedRavagerEntity ravager, CompoundTag pd, long now) {
		pd.m_128405_("ravager_ability_state", 5);
		pd.m_128356_("ravager_ability_start", now);

		ravager.m_9236_().m_5594_(null, ravager.m_20183_(),
				SoundEvents.f_12363_, SoundSource.HOSTILE,
				1.5F, 1.0F);
	}

	// === STOMP PREPARE STATE ===
	private static void handleStompPrepareState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		long elapsed = now - abilityStart;

		// Rise upward preparation
		if (elapsed % 3 == 0 && elapsed < 25) {
			server.m_8767_(
					ParticleTypes.f_123792_,
					ravager.m_20185_(), ravager.m_20186_() + 2.0, ravager.m_20189_(),
					2, 0.3, 0.3, 0.3, 0.0
			);
		}

		// Launch upward at end of prepare
		if (elapsed >= 25) {
			pd.m_128405_("ravager_ability_state", 6);
			pd.m_128356_("ravager_ability_start", now);

			// Launch into air
			ravager.m_20334_(ravager.m_20184_().f_82479_, 0.8, ravager.m_20184_().f_82481_);
		}
	}

	// === STOMP EXECUTE STATE ===
	private static void handleStompExecuteState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		// Landing only counts after 5 ticks, so the launch tick cannot end the stomp at once.
		// Without a landing, the stomp ends after 50 ticks.
		long elapsed = now - abilityStart;

		// Wait for landing
		if (ravager.m_20096_() && elapsed > 5) {
			// Massive landing impact
			server.m_8767_(
					ParticleTypes.f_123813_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					20, 2.5, 0.5, 2.5, 0.0
			);
			server.m_8767_(
					ParticleTypes.f_123796_,
					ravager.m_20185_(), ravager.m_20186_(), ravager.m_20189_(),
					40, 2.5, 0.5, 2.5, 0.15
			);
			server.m_5594_(null, ravager.m_20183_(),
					SoundEvents.f_11913_, SoundSource.HOSTILE,
					2.5F, 0.7F);

			// Strong AOE damage and knockback
			boolean isAngry = pd.m_128471_("ravager_is_angry");
			float damage = isAngry ? 15.0F : 12.0F;

			AABB hitbox = ravager.m_20191_().m_82400_(STOMP_DAMAGE_RANGE);
			List<Player> nearbyPlayers = server.m_45976_(
					Player.class,
					hitbox
			);

			for (Player player : nearbyPlayers) {
				if (!player.m_5833_() && !player.m_7500_() && player.m_20270_(ravager) <= STOMP_DAMAGE_RANGE) {
					player.m_6469_(ravager.m_269291_().m_269333_(ravager), damage);
					// Knockback is 3.0 at the centre and 2.0 at the edge of STOMP_DAMAGE_RANGE.
					double kb = 2.0 + (STOMP_DAMAGE_RANGE - player.m_20270_(ravager)) / STOMP_DAMAGE_RANGE;
					player.m_147240_(kb, ravager.m_20185_() - player.m_20185_(), ravager.m_20189_() - player.m_20189_());
				}
			}

			// End ability
			endAbility(ravager, pd, now);
		} else if (elapsed > 50) {
			// Failsafe - end if stuck
			endAbility(ravager, pd, now);
		}
	}

	// === ROAR ABILITY START ===
	private static void startRoarAbility(PossessedRavagerEntity ravager, CompoundTag pd, long now) {
		pd.m_128405_("ravager_ability_state", 7);
		pd.m_128356_("ravager_ability_start", now);

		ravager.m_9236_().m_5594_(null, ravager.m_20183_(),
				SoundEvents.f_12363_, SoundSource.HOSTILE,
				2.5F, 0.5F);
	}

	// === ROAR PREPARE STATE ===
	private static void handleRoarPrepareState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, long abilityStart, ServerLevel server) {
		long elapsed = now - abilityStart;

		// Visual charge-up
		if (elapsed % 2 == 0 && elapsed < 30) {
			// A particle is placed every 2 ticks at 0.3 rad per tick, so each step advances 0.6
			// rad. Over 30 ticks, about 15 particles trace roughly 1.4 turns of the 1.5-block
			// circle.
			double angle = (elapsed * 0.3) % (Math.PI * 2);
			double radius = 1.5;
			double x = ravager.m_20185_() + Math.cos(angle) * radius;
			double z = ravager.m_20189_() + Math.sin(angle) * radius;

			server.m_8767_(
					ParticleTypes.f_235902_,
					x, ravager.m_20186_() + 1.5, z,
					1, 0.0, 0.0, 0.0, 0.0
			);
		}

		// Execute roar at end of prepare
		if (elapsed >= 30) {
			// State 8 lasts a single tick: its handler deals the burst and calls endAbility
			// straight away.
			pd.m_128405_("ravager_ability_state", 8);
			pd.m_128356_("ravager_ability_start", now);
		}
	}

	// === ROAR EXECUTE STATE ===
	private static void handleRoarExecuteState(PossessedRavagerEntity ravager, CompoundTag pd,
			long now, ServerLevel server) {
		// Massive sonic burst
		server.m_8767_(
				ParticleTypes.f_235902_,
				ravager.m_20185_(), ravager.m_20186_() + 1.5, ravager.m_20189_(),
				20, 3.0, 1.0, 3.0, 0.2
		);

		server.m_5594_(null, ravager.m_20183_(),
				SoundEvents.f_215771_, SoundSource.HOSTILE,
				2.0F, 1.0F);

		// AOE damage
		boolean isAngry = pd.m_128471_("ravager_is_angry");
		// Angry roars deal 4.0 × 1.5 = 6.0.
		float damage = isAngry ? (ROAR_DAMAGE * 1.5F) : ROAR_DAMAGE;

		AABB hitbox = ravager.m_20191_().m_82400_(ROAR_RANGE);
		List<Player> nearbyPlayers = server.m_45976_(
				Player.class,
				hitbox
		);

		for (Player player : nearbyPlayers) {
			if (!player.m_5833_() && !player.m_7500_() && player.m_20270_(ravager) <= ROAR_RANGE) {
				player.m_6469_(ravager.m_269291_().m_269333_(ravager), damage);
				player.m_147240_(1.0, ravager.m_20185_() - player.m_20185_(), ravager.m_20189_() - player.m_20189_());
			}
		}

		// End ability
		endAbility(ravager, pd, now);
	}

	// === HELPER METHODS ===

	private static void endAbility(PossessedRavagerEntity ravager, CompoundTag pd, long now) {
		// Every finished ability returns to state 0 through here. Writing the end time is what
		// starts the cooldown checked in handleNormalState.
		pd.m_128405_("ravager_ability_state", 0);
		pd.m_128356_("ravager_last_ability_end", now);

		// Reset sprinting
		if (ravager.m_20142_()) {
			ravager.m_6858_(false);
		}

		// Reset sneaking
		ravager.m_20260_(false);
	}

	private static void resetRavagerState(PossessedRavagerEntity ravager) {
		CompoundTag pd = ravager.getPersistentData();
		pd.m_128405_("ravager_ability_state", 0);

		// Reset all movement states
		if (ravager.m_20142_()) {
			ravager.m_6858_(false);
		}

		ravager.m_20260_(false);
	}
}
