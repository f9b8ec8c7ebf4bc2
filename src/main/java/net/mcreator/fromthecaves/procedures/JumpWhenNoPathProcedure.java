/*
 * Decides when a mob from the from_the_caves namespace should take off and fly toward a player,
 * then steers it each tick while it flies. All state lives in the mob's persistent data under the
 * ftc_ keys: a flying flag with its start time, a cooldown, a stuck-tick counter and a miner
 * visibility counter. Each tick is checked in a fixed order: the flying flag goes to
 * handleFlyingBehavior, then any cooldown is counted down, then the miner's visibility rule, then
 * the general rules. The general rules cover a player in the same block column above, a height gap
 * with a clear line of sight, or eight ticks with no path or movement. Every trigger calls
 * startFlying, and stopFlying ends a flight and starts the cooldown that blocks the next one.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus, so the static tick handler below receives the event for every
 * living entity.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class JumpWhenNoPathProcedure {
	/**
	 * Radius passed to the player lookup both when deciding to fly and while flying.
	 */
	private static final double MAX_CHECK_DIST = 64.0D;
	/**
	 * Compared squared, so a player within 4 blocks (distSq at most 16) resets the stuck counter
	 * and never triggers flight.
	 */
	private static final double MIN_DIST_TO_FLY = 4.0D;
	/**
	 * Consecutive stuck ticks needed; the counter is cleared whenever the mob has a path or is
	 * moving.
	 */
	private static final int STUCK_TICKS_THRESHOLD = 8;
	/**
	 * A player at least 3 blocks higher switches on the height trigger, which skips the path and
	 * motion checks.
	 */
	private static final double MIN_HEIGHT_DIFF_TO_FLY = 3.0D;

	private static final String KEY_STUCK_TICKS = "ftc_noPathTicks";
	
	private static final String KEY_FLY_COOLDOWN = "ftc_flyCooldown";
	private static final String KEY_FLYING = "ftc_flying";
	private static final String KEY_FLY_START_TIME = "ftc_flyStartTime";
	/**
	 * Counted down once per handled tick in onEntityTick, so a flight is followed by 200 ticks
	 * with no checks at all.
	 */
	private static final int FLY_COOLDOWN_TICKS = 200;
	/**
	 * Measured as level time minus the stored start time, so it runs out even if the mob skips
	 * ticks.
	 */
	private static final int FLY_DURATION_TICKS = 300;
	/**
	 * All three speeds are 0.7, so pursuitSpeed is 0.7 at every distance.
	 */
	private static final double BASE_PURSUIT_SPEED = 0.7D;
	private static final double MAX_PURSUIT_SPEED = 0.7D;
	private static final double MIN_PURSUIT_SPEED = 0.7D;
	private static final double VERTICAL_SPEED_MULTIPLIER = 1.2D;
	private static final double RANDOM_DRIFT_FACTOR = 0.05D;

	private static final String KEY_MINER_VISIBLE_TICKS = "ftc_minerVisibleTicks";
	private static final int MINER_VISIBLE_TICKS_TO_FLY = 20;
	/**
	 * A corner counts as seen when the cosine between the player's look vector and the direction
	 * to it is at least 0.5, i.e. within 60 degrees.
	 */
	private static final double MINER_FOV_COS = 0.5D;

	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob))
			return;
		if (mob.m_9236_().m_5776_())
			return;
		ServerLevel server = (ServerLevel) mob.m_9236_();
		// Without a registry key the mob cannot be matched to the mod, so nothing happens.
		ResourceLocation rl = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
		if (rl == null)
			return;
		String ns = rl.m_135827_();
		if (!"from_the_caves".equals(ns))
			return;
		String path = rl.m_135815_();
		boolean isMiner = path.equals("fromthecavesminer");
		// Excluded types lose only the same-column and height triggers; they can still take off
		// through the stuck counter.
		boolean isExcluded = path.contains("mansion") || path.equals("amos") || path.equals("doppelganger") || path.equals("lucius") || path.equals("zak") || path.equals("vitto_dog") || path.equals("fermin_dog") || path.equals("boat_guy");
		if (NoAfectarSaltoProcedure.esExcluidoTotalmente(mob))
			return;
		CompoundTag data = mob.getPersistentData();
		// While flying, the cooldown, miner and trigger logic are all skipped.
		if (data.m_128471_(KEY_FLYING)) {
			handleFlyingBehavior(mob, server, data);
			return;
		}
		if (data.m_128441_(KEY_FLY_COOLDOWN)) {
			// A stored value of 0 or less falls through to the checks below. A value of 200 blocks
			// them for 200 ticks, and the key is removed on the tick it reaches 0.
			int cooldown = data.m_128451_(KEY_FLY_COOLDOWN);
			if (cooldown > 0) {
				cooldown--;
				data.m_128405_(KEY_FLY_COOLDOWN, cooldown);
				if (cooldown <= 0) {
					data.m_128473_(KEY_FLY_COOLDOWN);
				}
				return;
			}
		}
		if (isMiner) {
			handleMinerFlyLogic(mob, server, data);
			return;
		}
		// With no player in range the stuck count is dropped, so it must build up again from zero.
		Player target = server.m_45930_(mob, MAX_CHECK_DIST);
		if (target == null) {
			data.m_128473_(KEY_STUCK_TICKS);
			return;
		}
		double dx = target.m_20185_() - mob.m_20185_();
		double dy = target.m_20186_() - mob.m_20186_();
		double dz = target.m_20189_() - mob.m_20189_();
		// Player standing directly above the mob in the same column
		if (!isExcluded) {
			// Flooring gives the block column, so x = -0.5 and x = 0.5 fall in different
			// columns.
			int tx = (int) Math.floor(target.m_20185_());
			int tz = (int) Math.floor(target.m_20189_());
			int mx = (int) Math.floor(mob.m_20185_());
			int mz = (int) Math.floor(mob.m_20189_());
			// Example: target at x 3.7, mob at x 3.1 give the same column 3; with the target
			// higher the mob takes off regardless of distance or path.
			boolean samePos = tx == mx && tz == mz;
			boolean playerAbove = target.m_20186_() > mob.m_20186_();
			if (samePos && playerAbove) {
				startFlying(mob, server, data);
				return;
			}
		}
		if (NoAfectarSaltoProcedure.deberiaSaltear(mob))
			return;
		// Example: dx 2, dy 2, dz 3 gives 17, just over 16, so the mob is treated as far enough
		// away to continue.
		double distSq = dx * dx + dy * dy + dz * dz;
		if (distSq <= MIN_DIST_TO_FLY * MIN_DIST_TO_FLY) {
			data.m_128473_(KEY_STUCK_TICKS);
			return;
		}
		boolean shouldFlyDueToHeight = !isExcluded && dy >= MIN_HEIGHT_DIFF_TO_FLY;
		PathNavigation nav = mob.m_21573_();
		// Negated navigation check; when it reports a path and no height trigger applies, the mob
		// is not stuck.
		boolean hasPath = !nav.m_26571_();
		if (hasPath && !shouldFlyDueToHeight) {
			data.m_128473_(KEY_STUCK_TICKS);
			return;
		}
		// Only horizontal motion counts. 0.0001 is 0.01 blocks per tick squared, so a mob falling
		// straight down still counts as stuck.
		double motionSpeedSq = mob.m_20184_().f_82479_ * mob.m_20184_().f_82479_ + mob.m_20184_().f_82481_ * mob.m_20184_().f_82481_;
		if (motionSpeedSq > 0.0001D && !shouldFlyDueToHeight) {
			data.m_128473_(KEY_STUCK_TICKS);
			return;
		}
		// A height trigger without line of sight does not take off at once but still feeds the
		// stuck counter.
		if (shouldFlyDueToHeight) {
			boolean hasLOS = hasLineOfSight(mob, target);
			if (hasLOS) {
				startFlying(mob, server, data);
				return;
			}
		}
		// Count ticks without a path or movement before taking off
		int stuck = data.m_128441_(KEY_STUCK_TICKS) ? data.m_128451_(KEY_STUCK_TICKS) : 0;
		stuck++;
		data.m_128405_(KEY_STUCK_TICKS, stuck);
		// Reached on the eighth consecutive tick; startFlying clears the counter.
		if (stuck >= STUCK_TICKS_THRESHOLD) {
			startFlying(mob, server, data);
		}
	}

	// The miner takes off after being seen by its target for a while
	private static void handleMinerFlyLogic(Mob mob, ServerLevel server, CompoundTag data) {
		if (!data.m_128441_("targetUUID")) {
			data.m_128405_(KEY_MINER_VISIBLE_TICKS, 0);
			return;
		}
		UUID targetId = data.m_128342_("targetUUID");
		Player player = server.m_46003_(targetId);
		if (player == null) {
			data.m_128405_(KEY_MINER_VISIBLE_TICKS, 0);
			return;
		}
		if (isBoundingBoxVisibleToPlayer(mob, player)) {
			int visibleTicks = data.m_128451_(KEY_MINER_VISIBLE_TICKS) + 1;
			data.m_128405_(KEY_MINER_VISIBLE_TICKS, visibleTicks);
			if (visibleTicks >= MINER_VISIBLE_TICKS_TO_FLY) {
				data.m_128405_(KEY_MINER_VISIBLE_TICKS, 0);
				startFlying(mob, server, data);
			}
		} else {
			data.m_128405_(KEY_MINER_VISIBLE_TICKS, 0);
		}
	}

	// True if any corner of the mob's box is within the player's view cone and not blocked
	private static boolean isBoundingBoxVisibleToPlayer(Mob mob, Player player) {
		Vec3 playerEye = player.m_146892_();
		Vec3 lookVec = player.m_20154_();
		AABB box = mob.m_20191_();
		// All eight combinations of the box's minimum and maximum coordinates.
		Vec3[] corners = {
			new Vec3(box.f_82288_, box.f_82289_, box.f_82290_),
			new Vec3(box.f_82291_, box.f_82289_, box.f_82290_),
			new Vec3(box.f_82288_, box.f_82292_, box.f_82290_),
			new Vec3(box.f_82291_, box.f_82292_, box.f_82290_),
			new Vec3(box.f_82288_, box.f_82289_, box.f_82293_),
			new Vec3(box.f_82291_, box.f_82289_, box.f_82293_),
			new Vec3(box.f_82288_, box.f_82292_, box.f_82293_),
			new Vec3(box.f_82291_, box.f_82292_, box.f_82293_)
		};
		for (Vec3 corner : corners) {
			Vec3 toCorner = corner.m_82546_(playerEye);
			double len = toCorner.m_82553_();
			// Skips a corner exactly at the eye, which would divide by zero below.
			if (len == 0) continue;
			double dot = lookVec.m_82526_(toCorner.m_82490_(1.0 / len));
			if (dot < MINER_FOV_COS) continue;
			// Block collision shapes only, fluids ignored; a MISS means nothing solid lies between
			// the eye and that corner.
			ClipContext ctx = new ClipContext(playerEye, corner, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
			HitResult result = mob.m_9236_().m_45547_(ctx);
			if (result.m_6662_() == HitResult.Type.MISS) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ray from the mob's eye height to the target's eye height, ignoring fluids; true only when no
	 * block is hit.
	 */
	private static boolean hasLineOfSight(Mob mob, Player target) {
		Vec3 mobEye = mob.m_20182_().m_82520_(0, mob.m_20192_(), 0);
		Vec3 targetEye = target.m_20182_().m_82520_(0, target.m_20192_(), 0);
		ClipContext context = new ClipContext(mobEye, targetEye, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob);
		HitResult result = mob.m_9236_().m_45547_(context);
		return result.m_6662_() == HitResult.Type.MISS;
	}

	/**
	 * The two mob calls made with true here are undone with false in stopFlying, and clearing the
	 * stuck counter makes a later flight start from zero.
	 */
	private static void startFlying(Mob mob, ServerLevel server, CompoundTag data) {
		data.m_128379_(KEY_FLYING, true);
		data.m_128356_(KEY_FLY_START_TIME, server.m_46467_());
		data.m_128473_(KEY_STUCK_TICKS);
		mob.m_20242_(true);
		mob.m_21557_(true);
	}

	private static void handleFlyingBehavior(Mob mob, ServerLevel server, CompoundTag data) {
		long flyStartTime = data.m_128454_(KEY_FLY_START_TIME);
		long currentTime = server.m_46467_();
		long flyTimeElapsed = currentTime - flyStartTime;
		// Example: started at time 1000, the flight ends on the tick where level time reaches
		// 1300.
		if (flyTimeElapsed >= FLY_DURATION_TICKS) {
			stopFlying(mob, data);
			return;
		}
		Player target = server.m_45930_(mob, MAX_CHECK_DIST);
		if (target == null) {
			stopFlying(mob, data);
			return;
		}
		int tx = (int) Math.floor(target.m_20185_());
		int tz = (int) Math.floor(target.m_20189_());
		int mx = (int) Math.floor(mob.m_20185_());
		int mz = (int) Math.floor(mob.m_20189_());
		boolean samePos = tx == mx && tz == mz;
		// Landing rule: in the player's block column and within 2 blocks vertically, the flight
		// ends and the cooldown begins.
		if (samePos) {
			double verticalDist = Math.abs(target.m_20186_() - mob.m_20186_());
			if (verticalDist <= 2.0D) {
				stopFlying(mob, data);
				return;
			}
		}
		mob.m_21391_(target, 360.0F, 360.0F);
		double dx = target.m_20185_() - mob.m_20185_();
		double dz = target.m_20189_() - mob.m_20189_();
		double dy = target.m_20188_() - (mob.m_20186_() + mob.m_20192_());
		// atan2 gives the angle from +x, and 90 is subtracted for the yaw convention; e.g. dx 0,
		// dz 1 gives 90 minus 90, which is 0.
		float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
		// Negated so that a target above (dy > 0) gives a negative pitch.
		float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI);
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		mob.m_146926_(pitch);
		Vec3 fromMobEye = mob.m_20182_().m_82520_(0, mob.m_20192_(), 0);
		Vec3 toPlayerEye = target.m_20182_().m_82520_(0, target.m_20192_(), 0);
		Vec3 dir = toPlayerEye.m_82546_(fromMobEye).m_82541_();
		double distanceToPlayer = fromMobEye.m_82554_(toPlayerEye);
		// Reaches 1 at 20 blocks, but because base and max speed are equal it does not change
		// pursuitSpeed.
		double speedFactor = Math.min(1.0D, distanceToPlayer / 20.0D);
		double pursuitSpeed = BASE_PURSUIT_SPEED + (MAX_PURSUIT_SPEED - BASE_PURSUIT_SPEED) * speedFactor;
		// Any nonzero vertical component is scaled by 1.2 before renormalizing, which tilts the
		// flight more steeply; purely level motion is unchanged.
		double verticalAdjustment = dir.f_82480_ > 0 ? VERTICAL_SPEED_MULTIPLIER : (dir.f_82480_ < 0 ? VERTICAL_SPEED_MULTIPLIER : 1.0D);
		Vec3 adjustedDir = new Vec3(dir.f_82479_, dir.f_82480_ * verticalAdjustment, dir.f_82481_).m_82541_();
		// A random horizontal nudge of length 0.05, renormalized afterwards so the final motion
		// still has length 0.7.
		double randomAngle = server.f_46441_.m_188500_() * Math.PI * 2.0D;
		double driftX = Math.cos(randomAngle) * RANDOM_DRIFT_FACTOR;
		double driftZ = Math.sin(randomAngle) * RANDOM_DRIFT_FACTOR;
		Vec3 drift = new Vec3(driftX, 0, driftZ);
		adjustedDir = adjustedDir.m_82549_(drift).m_82541_();
		Vec3 motion = adjustedDir.m_82490_(pursuitSpeed);
		mob.m_20256_(motion);
		// Move through blocks while flying
		mob.f_19794_ = true;
		// Any exception from the move is swallowed, so the flag is always set back to false
		// afterwards.
		try {
			mob.m_6478_(MoverType.SELF, motion);
		} catch (Throwable ignored) {
		}
		mob.f_19794_ = false;
	}

	/**
	 * Clears the flying state and stores FLY_COOLDOWN_TICKS, which onEntityTick counts down before
	 * any new trigger is checked.
	 */
	private static void stopFlying(Mob mob, CompoundTag data) {
		data.m_128473_(KEY_FLYING);
		data.m_128473_(KEY_FLY_START_TIME);
		data.m_128405_(KEY_FLY_COOLDOWN, FLY_COOLDOWN_TICKS);
		mob.m_20242_(false);
		mob.m_21557_(false);
	}
}
