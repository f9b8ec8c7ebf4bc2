/*
 * Spawns a tagged mob a few blocks behind a player during phases 1 and 2 and then steers it.
 * onPlayerTick gates on the toggle manager, the phase, a player height of at most 50, a 1200-tick
 * per-player cooldown in lastSpawnTickByPlayer and a chunk-tension roll. It then places the base
 * entity type and writes its target, spawn tick and look counter into persistent NBT.
 * onBehindMobTick reads those tags each living tick to hold the mob about two blocks behind its
 * target and removes it when seen, touching, far away or aged out.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnBehindMobProcedure {
	/**
	 * Base and ceiling chances for ChunkTensionProcedure.rollDynamicProbability, rolled once per
	 * player tick after the other gates pass.
	 */
	private static final double BASE_PROB = 0.000045D;
	private static final double MAX_PROB = 0.00006D;
	private static final double MIN_SPAWN_DIST = 2.0D;
	private static final double MAX_SPAWN_DIST = 6.0D;
	/**
	 * Cosine of 70 degrees, about 0.342, the threshold for a mob counting as inside the player's
	 * view.
	 */
	private static final double LOOK_FOV_COS = Math.cos(Math.toRadians(70.0D));

	/**
	 * lookingAtTicks rises by 10 per check, so the first check that sees the mob already gives 10
	 * >= 6 and removes it.
	 */
	private static final int DESPAWN_DELAY_TICKS = 6;
	private static final double MOVE_SPEED = 0.2D;
	private static final double MIN_DISTANCE_DESPAWN = 0.5D;
	private static final double MAX_DISTANCE_DESPAWN = 60.0D;
	private static final double TARGET_DISTANCE_BEHIND = 2.0D;

	/**
	 * Spawn tick per player UUID, static across all levels. An entry is added only after a mob is
	 * really spawned.
	 */
	private static final Map<UUID, Long> lastSpawnTickByPlayer = new HashMap<>();
	private static final long COOLDOWN_TICKS = 1200L; // 60 секунд кулдаун

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The END phase alone is used, so each player is rolled once per tick.
		if (ev.phase != TickEvent.Phase.END) return;
		if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) return;

		Player player = ev.player;
		Level level = player.m_9236_();
		// Only server levels go on, which makes the following ServerLevel cast valid.
		if (level.m_5776_()) return;

		ServerLevel server = (ServerLevel) level;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 1 && phase != 2) return;
		// Behind Mob не спавнится выше y=50
		if (player.m_20186_() > 50) return;

		long now = server.m_46467_();
		Long lastSpawn = lastSpawnTickByPlayer.get(player.m_20148_());
		// Example: spawn at tick 5000 and now 6100 gives 1100 < 1200, so spawning is blocked until
		// tick 6200.
		if (lastSpawn != null && (now - lastSpawn) < COOLDOWN_TICKS) return;

		// Использовать систему напряжения чанков для расчета вероятности
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "SpawnBehindMob")) return;

		Vec3 lookDir = player.m_20154_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0.0D, -lookDir.f_82481_);
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
		// A player looking straight up or down has almost no horizontal look part, so no spawn
		// direction exists and the tick is skipped.
		if (len < 1e-6D) return;
		behindDir = behindDir.m_82541_();

		// Uniform distance in [2, 6) blocks behind the player.
		double distance = MIN_SPAWN_DIST + Math.random() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST);
		Vec3 playerPos = player.m_20182_();
		Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(distance));

		// The mob is placed on the player's block layer, whatever the ground behind them.
		int spawnY = (int) Math.floor(playerPos.f_82480_);
		// One block of margin above the level's lower value and two below its upper value.
		if (spawnY < server.m_141937_() + 1 || spawnY > server.m_151558_() - 2) return;

		Mob behind = (Mob) FromTheCavesModEntities.FROMTHECAVESBEHIND.get().m_20615_(server);
		// A null from creation means no log entry and no cooldown.
		if (behind == null) return;

		behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0.0F, 0.0F);
		behind.m_21530_();
		behind.m_21557_(false);

		// Tags are set before the entity joins the level, so onBehindMobTick recognises it from
		// its first tick.
		CompoundTag nbt = behind.getPersistentData();
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", now);
		nbt.m_128379_("isBehindMob", true);
		nbt.m_128405_("lookingAtTicks", 0);
		server.m_7967_(behind);
		EventLogProcedure.logEvent(server, "Behind Mob spawned");
		lastSpawnTickByPlayer.put(player.m_20148_(), now);
	}

	/**
	 * Handles every living entity each tick. Only mobs carrying isBehindMob and targetUUID are
	 * steered; a missing target player removes the mob at once.
	 */
	@SubscribeEvent
	public static void onBehindMobTick(LivingEvent.LivingTickEvent ev) {
		Entity entity = ev.getEntity();
		if (entity.m_9236_().m_5776_()) return;
		if (!(entity instanceof Mob mob)) return;
		if (mob.m_213877_()) return;

		CompoundTag nbt = mob.getPersistentData();
		if (!nbt.m_128471_("isBehindMob")) return;
		if (!nbt.m_128403_("targetUUID")) return;

		ServerLevel server = (ServerLevel) mob.m_9236_();
		UUID targetId = nbt.m_128342_("targetUUID");
		Player target = server.m_46003_(targetId);
		if (target == null) {
			mob.m_146870_();
			return;
		}

		Vec3 toPlayer = target.m_20182_().m_82546_(mob.m_20182_());
		if (toPlayer.m_82556_() > 1e-6D) {
			Vec3 toPlayerNorm = toPlayer.m_82541_();
			// Yaw toward the player. Example: player along +x gives atan2(0, 1) = 0, minus 90, so
			// yaw -90.
			float yaw = (float) (Math.atan2(toPlayerNorm.f_82481_, toPlayerNorm.f_82479_) * 180.0D / Math.PI) - 90F;
			mob.m_146922_(yaw);
			mob.f_20885_ = yaw;
			mob.f_20883_ = yaw;
		}

		Vec3 playerLookDir = target.m_20154_();
		Vec3 behindDir = new Vec3(-playerLookDir.f_82479_, 0.0D, -playerLookDir.f_82481_);
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);

		// If the player looks straight up or down, the player-to-mob direction is used so the goal
		// stays on the mob's side.
		if (len > 1e-6D) behindDir = behindDir.m_82541_();
		else {
			Vec3 toMob = mob.m_20182_().m_82546_(target.m_20182_());
			behindDir = new Vec3(toMob.f_82479_, 0.0D, toMob.f_82481_).m_82541_();
		}

		// Goal point 2 blocks behind the player at the player's height.
		Vec3 targetPos = target.m_20182_().m_82549_(behindDir.m_82490_(TARGET_DISTANCE_BEHIND));

		Vec3 currentPos = mob.m_20182_();
		Vec3 toTarget = targetPos.m_82546_(currentPos);
		double distSqHorizontal = toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_;

		Vec3 toMobHorizontal = new Vec3(currentPos.f_82479_ - target.m_20185_(), 0.0D, currentPos.f_82481_ - target.m_20189_());
		double angle = 0.0D;
		// Degrees between player-to-mob and behindDir. Clamping the dot to [-1, 1] stops rounding
		// from making acos return NaN; near-zero vectors leave 0.
		if (toMobHorizontal.m_82556_() > 1e-6D && behindDir.m_82556_() > 1e-6D)
			angle = Math.toDegrees(Math.acos(Math.max(-1.0D, Math.min(1.0D, toMobHorizontal.m_82541_().m_82526_(behindDir.m_82541_())))));

		// Under 30 degrees and under about 0.71 blocks from the goal, horizontal motion and
		// navigation stop. Otherwise, beyond 0.1 blocks, the mob moves 0.2 per tick toward the
		// goal while also pathing to the goal block's centre.
		if (angle < 30.0 && distSqHorizontal < 0.5D) {
			mob.m_20334_(0, mob.m_20184_().f_82480_, 0);
			mob.m_21573_().m_26573_();
		} else if (distSqHorizontal > 0.01D) {
			Vec3 moveDir = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_).m_82541_();
			Vec3 movement = moveDir.m_82490_(MOVE_SPEED);
			mob.m_20334_(movement.f_82479_, mob.m_20184_().f_82480_, movement.f_82481_);
			mob.f_19864_ = true;

			BlockPos targetBlockPos = new BlockPos((int) Math.floor(targetPos.f_82479_), (int) Math.floor(targetPos.f_82480_), (int) Math.floor(targetPos.f_82481_));
			mob.m_21573_().m_26519_(targetBlockPos.m_123341_() + 0.5, targetBlockPos.m_123342_(), targetBlockPos.m_123343_() + 0.5, 0.5);
		}

		// Checked every tenth tick, matching the step of 10 added to lookingAtTicks.
		if (mob.f_19797_ % 10 == 0) {
			Vec3 playerEyePos = target.m_20299_(1.0F);
			Vec3 playerLook = target.m_20154_().m_82541_();
			Vec3 toMob = mob.m_20182_().m_82520_(0, mob.m_20192_() * 0.9D, 0).m_82546_(playerEyePos);
			double distToMob = toMob.m_82553_();
			// Beyond 30 blocks from the eye the counter is left unchanged, not reset.
			if (distToMob > 1e-6D && distToMob < 30.0D) {
				Vec3 toMobNorm = toMob.m_82490_(1.0D / distToMob);
				double dot = playerLook.m_82526_(toMobNorm);
				// Example: mob 45 degrees off the look line gives dot about 0.707 > 0.342, so it
				// is seen.
				if (dot > LOOK_FOV_COS) {
					int lookingTicks = nbt.m_128451_("lookingAtTicks");
					lookingTicks += 10;
					nbt.m_128405_("lookingAtTicks", lookingTicks);
					if (lookingTicks >= DESPAWN_DELAY_TICKS) {
						server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.HOSTILE, 0.2F, ConfigScreenConfiguration.getCaveAmbientPitch());
						mob.m_146870_();
						return;
					}
				} else nbt.m_128405_("lookingAtTicks", 0);
			}
		}

		double distToPlayerSq = mob.m_20280_(target);
		double distToPlayer = Math.sqrt(distToPlayerSq);
		// Touching range, under half a block, removes the mob with the sound at volume 0.4. Beyond
		// 60 blocks it goes silently.
		if (distToPlayer < MIN_DISTANCE_DESPAWN) {
			server.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(), SoundSource.HOSTILE, 0.4F, ConfigScreenConfiguration.getCaveAmbientPitch());
			mob.m_146870_();
			return;
		}
		if (distToPlayer > MAX_DISTANCE_DESPAWN) {
			mob.m_146870_();
			return;
		}

		long spawnTick = nbt.m_128454_("spawnTick");
		long now = server.m_46467_();
		// Mobs older than 3600 ticks from spawnTick are removed.
		if (now - spawnTick > 60 * 60) {
			mob.m_146870_();
		}
	}

	/**
	 * Spawns 4 blocks behind with no toggle, phase, height, cooldown or chance check, no log and
	 * no cooldown entry. It still stops when the player looks straight up or down.
	 */
	public static void forceSpawn(ServerLevel level, Player player) {
		Vec3 lookDir = player.m_20154_();
		Vec3 behindDir = new Vec3(-lookDir.f_82479_, 0.0D, -lookDir.f_82481_);
		double len = Math.sqrt(behindDir.f_82479_ * behindDir.f_82479_ + behindDir.f_82481_ * behindDir.f_82481_);
		if (len < 1e-6D) return;
		behindDir = behindDir.m_82541_();
		double distance = 4;
		Vec3 playerPos = player.m_20182_();
		Vec3 spawnPos = playerPos.m_82549_(behindDir.m_82490_(distance));
		int spawnY = (int) Math.floor(playerPos.f_82480_);

		Mob behind = (Mob) FromTheCavesModEntities.FROMTHECAVESBEHIND.get().m_20615_(level);
		if (behind == null) return;

		behind.m_7678_(spawnPos.f_82479_, spawnY, spawnPos.f_82481_, 0.0F, 0.0F);
		behind.m_21530_();
		behind.m_21557_(false);
		CompoundTag nbt = behind.getPersistentData();
		nbt.m_128362_("targetUUID", player.m_20148_());
		nbt.m_128356_("spawnTick", level.m_46467_());
		nbt.m_128379_("isBehindMob", true);
		nbt.m_128405_("lookingAtTicks", 0);

		level.m_7967_(behind);
	}

	public static void cleanupOldCooldowns(long currentTick) {
		// Removes entries older than 2400 ticks. These already exceed the 1200-tick cooldown, so
		// no spawn decision changes.
		lastSpawnTickByPlayer.entrySet().removeIf(entry -> (currentTick - entry.getValue()) > COOLDOWN_TICKS * 2);
	}
}
