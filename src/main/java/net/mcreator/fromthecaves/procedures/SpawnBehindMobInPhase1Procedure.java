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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnBehindMobInPhase1Procedure {

	// Probability per tick the mob spawns behind a player when phase == 1
	private static final double BASE_PROB = 4.5E-5;
	private static final double MAX_PROB = 6.0E-5;
	private static final double MIN_SPAWN_DIST = 2.0; // 2-6 blocks away
	private static final double MAX_SPAWN_DIST = 6.0;
	private static final double LOOK_FOV_COS = Math.cos(Math.toRadians(70.0));
	private static final int DESPAWN_DELAY_TICKS = 6; // Despawn once the player has looked at the mob this long
	private static final double MOVE_SPEED = 0.20;
	private static final double MIN_DISTANCE_DESPAWN = 0.5; // Despawn if closer than 0.5 blocks
	private static final double MAX_DISTANCE_DESPAWN = 60.0; // Despawn if farther than 60 blocks


	private static final double TARGET_DISTANCE_BEHIND = 2.0; // Target position 2 blocks behind player

	private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();
	private static final long COOLDOWN_TICKS = 20 * 60; // 1 minuta = 1200 ticków

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Removing the entry on logout keeps the map from growing with players who have left.
		lastSpawnTickByPlayer.remove(event.getEntity().m_20148_());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The player tick event fires in both phases, so only END is handled to run once per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();
		// Client levels return here, so the ServerLevel cast below only sees server levels.
		if (level.m_5776_())
			return;
		ServerLevel server = (ServerLevel) level;

		// Check phase
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// The flag is read from the shared saved data named "from_the_caves_phase", so the
		// guaranteed spawn survives restarts.
		SavePhaseOnWorldSaveProcedure.PhaseData data = server.m_7654_().m_129783_().m_8895_()
				.m_164861_(SavePhaseOnWorldSaveProcedure.PhaseData::load,
						SavePhaseOnWorldSaveProcedure.PhaseData::new,
						"from_the_caves_phase");

		// Phase 1: Guaranteed Behind Mob spawn if not already spawned
		if (phase == 1) {
			// Every early return below leaves this flag unset, so the spawn is retried on the next
			// tick until it succeeds.
			if (!data.behindP1Spawned) {
				long now = server.m_46467_();

				Vec3 lookDir = player.m_20154_();
				Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_);
				double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
				// Looking straight up or down leaves no horizontal back direction, so this tick is
				// skipped.
				if (len < 1e-6)
					return;
				behindDir = behindDir.m_82541_();

				double distance = MIN_SPAWN_DIST + Math.random() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
				Vec3 playerPos = player.m_20182_();
				Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(distance));

				// Spawn height uses the player's feet Y, not the ground at the spawn spot.
				int spawnY = (int) Math.floor(playerPos.f_82480_);
				// Spawning only happens between the world minimum plus 1 and the world maximum
				// minus 2.
				if (spawnY < server.m_141937_() + 1 || spawnY > server.m_151558_() - 2)
					return;

				// Spawn
				Mob behind = (Mob) ((EntityType<?>) FromTheCavesModEntities.BEHIND_PHASE_1.get()).m_20615_(server);
				if (behind == null)
					return;
				behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0f, 0f);
				behind.m_21530_();
				behind.m_21557_(false);

				CompoundTag nbt = behind.getPersistentData();
				nbt.m_128362_("targetUUID", player.m_20148_());
				nbt.m_128356_("spawnTick", now);
				nbt.m_128379_("isBehindMob", true);
				nbt.m_128405_("lookingAtTicks", 0);

				server.m_7967_(behind);

				// The once-per-world flag is set, then marked dirty so the change is written with
				// the saved data.
				data.behindP1Spawned = true;
				data.m_77762_();

				EventLogProcedure.logEvent(server, "Behind Mob P1 spawned (Guaranteed once)");

				// Set initial cooldown for this player
				lastSpawnTickByPlayer.put(player.m_20148_(), now);
				return;
			}
		}
	}

	// AI logic: follow the target player from behind and despawn when looked at, too close or too far
	@SubscribeEvent
	public static void onBehindMobTick(LivingEvent.LivingTickEvent ev) {
		Entity entity = ev.getEntity();
		if (entity.m_9236_().m_5776_())
			return;
		if (!(entity instanceof Mob mob))
			return;
		if (mob.m_213877_())
			return;

		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.m_128471_("isBehindMob"))
			return;
		if (!nbt.m_128403_("targetUUID"))
			return;

		ServerLevel server = (ServerLevel) mob.m_9236_();
		UUID targetId = nbt.m_128342_("targetUUID");
		Player target = server.m_46003_(targetId);
		// A target that is not found in this level removes the mob.
		if (target == null) {
			mob.m_146870_();
			return;
		}

		// Rotate towards the player
		{
			Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
			if (toPlayer.m_82556_() > 1e-6) {
				Vec3 toPlayerNorm = toPlayer.m_82541_();
				// The yaw is measured from +X, and 90 is subtracted so that facing +Z gives 0. For
				// example, atan2(1, 0) is 90 degrees, minus 90 gives 0.
				float yaw = (float) (Math.atan2(toPlayerNorm.f_82481_, toPlayerNorm.f_82479_) * 180.0 / Math.PI) - 90F;
				mob.m_146922_(yaw);
				mob.f_20885_ = yaw;
				mob.f_20883_ = yaw; 
			}
		}

		// Calculate direction from player to their back
		Vec3 playerLookDir = target.m_20154_();
		Vec3 behindDir = new Vec3(-playerLookDir.f_82479_, 0, -playerLookDir.f_82481_);
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
		
		if (len > 1e-6) {
			behindDir = behindDir.m_82541_();
		} else {
			// If player is looking directly up/down, use direction from player to mob
			Vec3 toMob = mob.m_20182_().m_82546_(target.m_20182_());
			behindDir = new Vec3(toMob.f_82479_, 0, toMob.f_82481_).m_82541_();
		}
		
		// Calculate target position 2 blocks behind player
		Vec3 targetPos = target.m_20182_().m_82549_(behindDir.m_82490_(TARGET_DISTANCE_BEHIND));
		
		Vec3 currentPos = mob.m_20182_();
		Vec3 toTarget = targetPos.m_82546_(currentPos);
		double distSqHorizontal = toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_;

		// Check if mob is actually behind player
		Vec3 toMobHorizontal = new Vec3(currentPos.f_82479_ - target.m_20185_(), 0, currentPos.f_82481_ - target.m_20189_());
		double angle = 0.0;
		if (toMobHorizontal.m_82556_() > 1e-6 && behindDir.m_82556_() > 1e-6) {
			// The dot product is clamped to [-1, 1] because rounding can push it just past 1, and
			// acos would then return NaN.
			angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, toMobHorizontal.m_82541_().m_82526_(behindDir.m_82541_())))));
		}

		// Move to exact target position behind player
		boolean closeEnough = (distSqHorizontal <= 0.01);
		// Within 30 degrees of the back direction and about 0.7 blocks of the target (0.5 squared
		// distance), the mob stops moving and its path is cleared.
		if (angle < 30.0 && distSqHorizontal < 0.5) {
			// Already close enough to target, just stay in place
			mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
			mob.m_21573_().m_26573_();
		} else if (!closeEnough) {
			// Move directly to target position
			Vec3 moveDir = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();
			Vec3 movement = moveDir.m_82490_(MOVE_SPEED);
			mob.m_20334_(movement.f_82479_, mob.m_20184_().f_82480_, movement.f_82481_);
			mob.f_19864_ = true;

			// Update navigation for pathfinding
			BlockPos targetBlockPos = new BlockPos((int) Math.floor(targetPos.f_82479_), (int) Math.floor(targetPos.f_82480_), (int) Math.floor(targetPos.f_82481_));
			// The navigation target is offset by 0.5 to aim at the centre of the block.
			mob.m_21573_().m_26519_(targetBlockPos.m_123341_() + 0.5, targetBlockPos.m_123342_(), targetBlockPos.m_123343_() + 0.5, 0.5);
		}

		if (mob.f_19797_ % 10 == 0) {
			Vec3 playerEyePos = target.m_20299_(1f);
			Vec3 playerLook = target.m_20154_().m_82541_();
			Vec3 toMob = mob.m_20182_().m_82520_(0, mob.m_20192_() * 0.9, 0).m_82546_(playerEyePos);
			double distToMob = toMob.m_82553_();
			if (distToMob > 1e-6 && distToMob < 30.0) {
				Vec3 toMobNorm = toMob.m_82490_(1.0 / distToMob);
				double dot = playerLook.m_82526_(toMobNorm);
				// This counts as seen when the mob is within 70 degrees of the player's look
				// direction and under 30 blocks away.
				if (dot > LOOK_FOV_COS) {
					int lookingTicks = nbt.m_128451_("lookingAtTicks");
					// Each check runs every 10 ticks and adds 10, so a single check inside the
					// view cone already reaches DESPAWN_DELAY_TICKS (10 >= 6).
					lookingTicks += 10;
					nbt.m_128405_("lookingAtTicks", lookingTicks);

					if (lookingTicks >= DESPAWN_DELAY_TICKS) {
						server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.HOSTILE, 0.2f, ConfigScreenConfiguration.getCaveAmbientPitch());
						mob.m_146870_();
						return;
					}
				} else {
					// Looking away resets the count, so the sightings must be consecutive checks.
					nbt.m_128405_("lookingAtTicks", 0);
				}
			}
		}

		// Safety: Despawn if too close or too far from player
		double distToPlayerSq = mob.m_20280_(target);
		double distToPlayer = Math.sqrt(distToPlayerSq);
		
		if (distToPlayer < MIN_DISTANCE_DESPAWN) {
			// Too close - despawn
			server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.HOSTILE, 0.4f, ConfigScreenConfiguration.getCaveAmbientPitch());
			mob.m_146870_();
			return;
		}
		
		if (distToPlayer > MAX_DISTANCE_DESPAWN) {
			// Too far - despawn
			mob.m_146870_();
			return;
		}

		// Also despawn after 3 minutes to prevent persistent entities
		long spawnTick = nbt.m_128454_("spawnTick");
		long now = server.m_46467_();
		// 20 * 60 * 3 is 3600 ticks. A missing spawnTick reads as 0, which despawns the mob at
		// once.
		if (now - spawnTick > 20 * 60 * 3) {
			mob.m_146870_();
			return;
		}
	}

	/**
	 * Forces immediate spawn of Behind mob behind a player
	 */
	public static void forceSpawn(ServerLevel level, Player player) {
		// Calculate position behind player using LOOK DIRECTION
		Vec3 lookDir = player.m_20154_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0, -lookDir.f_82481_);
		// Unlike the phase 1 spawn, this checks no build height and sets neither the once flag nor
		// a cooldown, so repeated calls add more mobs.
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
		
		if (len < 1e-6) {
			return;
		}
		behindDir = behindDir.m_82541_();
		
		double distance = 4.0; // Force spawn at 4 blocks behind player
		Vec3 playerPos = player.m_20182_();
		Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(distance));
		
		// Spawn at player's Y level
		int spawnY = (int) Math.floor(playerPos.f_82480_);

		// Create and spawn mob
		var entityType = (EntityType<?>) FromTheCavesModEntities.BEHIND_PHASE_1.get();
		Mob behind = (Mob) entityType.m_20615_(level);
		if (behind == null)
			return;

		behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0f, 0f);
		behind.m_21530_();
		behind.m_21557_(false); // Ensure AI is enabled

		// Store AI data in persistent NBT
		CompoundTag nbt = behind.getPersistentData();
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", level.m_46467_());
		nbt.m_128379_("isBehindMob", true);
		nbt.m_128405_("lookingAtTicks", 0);

		level.m_7967_(behind);
	}
	
	/**
	 * Cleanup method to remove stale cooldown entries (call periodically)
	 */
	public static void cleanupOldCooldowns(long currentTick) {
		// Remove entries older than 2 minutes
		lastSpawnTickByPlayer.entrySet().removeIf(entry -> 
			(currentTick - entry.getValue()) > (COOLDOWN_TICKS * 2));
	}
}
