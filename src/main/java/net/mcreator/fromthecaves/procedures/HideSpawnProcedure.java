/*
 * Spawns "hide" mobs behind pillars near players and makes them crouch and vanish shortly after a
 * player looks at them. Each player's end-of-tick event rolls a chance taken from
 * ChunkTensionProcedure, then searches for ground, a pillar beside it and a free spot beyond the
 * pillar, and spawns one of four entity types chosen by phase and side. Each hide mob's tick
 * checks on even game ticks whether a player within 50 blocks has it in view; if so it turns, is
 * flagged and crouched, and its UUID goes into sneakSchedule for removal a few ticks later.
 * Spawning and hiding both run only in phases 1 to 4.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HideSpawnProcedure {
	
	/**
	 * A per-tick chance bound handed to ChunkTensionProcedure; at 0.000075 a player needs about
	 * 13,333 ticks on average for one success.
	 */
	private static final double BASE_PROB = 0.000075;
	private static final double MAX_PROB = 0.00009;
	/**
	 * Ticks from the hide trigger to removal: 14 in phase 1, 15 in phase 2 and later, 20 for the
	 * non-left shadow type in phase 2 and later.
	 */
	private static final int LOOK_DESPAWN_TICKS = 14;
	private static final double DETECTION_RANGE = 50.0;
	/**
	 * Squared so it compares directly with the squared distance: 2500.
	 */
	private static final double DETECTION_RANGE_SQ = DETECTION_RANGE * DETECTION_RANGE;
	/**
	 * These are full cone widths; the half-angles 65° and 25° give dot thresholds of about 0.4226
	 * and 0.9063.
	 */
	private static final double TOTAL_FOV_DEGREES = 130;
	private static final double DIRECT_LOOK_DEGREES = 50;
	private static final int TICK_CHECK_INTERVAL = 2;
	/**
	 * Maps a mob UUID to the game tick at which it is removed; static, so every level shares it.
	 */
	private static final Map<UUID, Long> sneakSchedule = new ConcurrentHashMap<>();
	/**
	 * Reflective lookups keyed by "class name.method name", filled and evicted by applySneak.
	 */
	private static final Map<String, Method> methodCache = new ConcurrentHashMap<>();
	private static final String NBT_HIDE_flag = "FTC_hide";

	/**
	 * Runs once per player tick because only the END phase passes, and at most one spawn is
	 * attempted per tick.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player p = ev.player;
		if (p == null) return;
		if (p.m_9236_().m_5776_()) return;
		if (!(p instanceof ServerPlayer serverPlayer)) return;
		Level level = serverPlayer.m_9236_();
		if (!(level instanceof ServerLevel server)) return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 4) return;
		// Only players whose m_20186_ value is below 50 can trigger a spawn here.
		if (p.m_20186_() >= 50.0) return;
		double dynamicProb;
		try {
			// The bounded overload is tried first, and any Throwable falls back to the
			// two-argument form; a throw from the fallback is not caught.
			dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, serverPlayer, BASE_PROB, MAX_PROB);
		} catch (Throwable t) {
			// fallback
			dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, serverPlayer);
		}

		// Math.random is in [0,1), so the spawn chance equals dynamicProb.
		if (Math.random() < dynamicProb) {
			Vec3 spawnPos = calculateSpawnPosition(serverPlayer);
			if (spawnPos == null) return; // nothing suitable now, try next tick
			spawnHideEntity(server, serverPlayer, spawnPos);
		}
	}

	// Public API: try to spawn immediately
	public static boolean trySpawnImmediate(ServerLevel server, ServerPlayer player) {
		if (server == null || player == null) return false;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 4) return false;
		Vec3 pos = calculateSpawnPosition(player);
		if (pos == null) return false;
		spawnHideEntity(server, player, pos);
		return true;
	}
	/**
	 * Drives the hide reaction for the four hide entity types.
	 */
	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
		Entity ent = ev.getEntity();
		if (!(ent instanceof Mob mob)) return;
		if (mob.m_9236_().m_5776_()) return;
		Level lvl = mob.m_9236_();
		if (!(lvl instanceof ServerLevel server)) return;
		if (!isHideEntity(mob)) return;
		long now = server.m_46467_();
		UUID id = mob.m_20148_();
		// Once a mob is scheduled, its only work is waiting for its removal tick; the view check
		// is not repeated.
		Long scheduled = sneakSchedule.get(id);
		if (scheduled != null) {
			if (now >= scheduled) performDespawn(mob, server, id);
			return;
		}
		// With an interval of 2, tick 101 is skipped and tick 102 is checked.
		if (now % TICK_CHECK_INTERVAL != 0) return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 4) return;
		// The first qualifying player triggers the hide and the loop breaks, so one mob reacts at
		// most once per check.
		for (ServerPlayer player : server.m_6907_()) {
			if (player.m_5833_()) continue;
			double distSq = mob.m_20280_(player);
			if (distSq > DETECTION_RANGE_SQ) continue;
			if (!shouldHideFromPlayer(player, mob, distSq)) continue;
			Vec3 playerEye = player.m_20299_(1.0F);
			Vec3 look = player.m_20154_();
			// project look onto XZ plane
			Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_);
			// Looking straight up or down leaves a near-zero horizontal length; using 1 keeps
			// forward at zero, so left is zero and the target becomes the eye itself.
			double flen = Math.sqrt(forward.f_82479_*forward.f_82479_ + forward.f_82481_*forward.f_82481_);
			if (flen < 1e-6) flen = 1.0;
			forward = forward.m_82490_(1.0 / flen);
			// left-hand perpendicular vector
			Vec3 left = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
			// For forward (0,0,1), left is (-1,0,0) and the target is eye + (0.5,0,0).
			Vec3 targetLookPoint = playerEye.m_82549_(left.m_82490_(-0.5));
			// Use the look control; rotate directly if it fails
			try {
				// Any Throwable from the look control falls back to setting the yaw fields
				// directly from an atan2 angle minus 90.
				mob.m_21563_().m_24950_(targetLookPoint.f_82479_, targetLookPoint.f_82480_, targetLookPoint.f_82481_, 30.0F, 30.0F);
			} catch (Throwable ignored) {
				double dx = targetLookPoint.f_82479_ - mob.m_20185_();
				double dz = targetLookPoint.f_82481_ - mob.m_20189_();
				// For dx = 0 and dz = 1, atan2 gives 90°, so yaw is 0.
				float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
				mob.m_146922_(yaw);
				mob.f_20883_ = yaw;
				mob.f_20885_ = yaw;
			}
			triggerHideBehavior(mob, id, now, server);
			break;
		}
	}

	// ======= Position and spawn helpers =======

	private static Vec3 calculateSpawnPosition(ServerPlayer player) {
		ServerLevel server = (ServerLevel) player.m_9236_();
		Vec3 playerPos = player.m_20182_();
		// Up to 100 random tries, each needing ground, a pillar and a free spot beyond it; null
		// when all of them fail.
		for (int i = 0; i < 100; i++) {
			// Distance is uniform in [2,19) blocks, and the angle offset is in [-22.5,22.5)
			// degrees around the player's yaw plus 180.
			double dist = 2.0 + Math.random() * (19.0 - 2.0);
			double angleOffset = (Math.random() - 0.5) * 45.0;
			double yaw = Math.toRadians(player.m_146908_() + 180.0F + angleOffset);
			// The added 180° reverses the direction this sin/cos pair gives for the yaw alone.
			double sx = playerPos.f_82479_ + Math.sin(-yaw) * dist;
			double sz = playerPos.f_82481_ + Math.cos(yaw) * dist;
			double sy = playerPos.f_82480_;
			// The search starts at the player's own height and looks up to 6 blocks down and up.
			BlockPos floorPos = findGround(server, BlockPos.m_274561_(sx, sy, sz), 6);
			if (floorPos == null) continue;
			BlockPos pillarPos = findPillarNearby(server, floorPos);
			if (pillarPos == null) continue;
			Vec3 pPos = new Vec3(pillarPos.m_123341_() + 0.5, floorPos.m_123342_(), pillarPos.m_123343_() + 0.5);
			Vec3 dirToPillar = pPos.m_82546_(playerPos).m_82541_(); // player -> pillar
			Vec3 safe = findSafeSpawnPosition(server, pillarPos, floorPos.m_123342_(), dirToPillar);
			if (safe != null) return safe;
		}
		return null;
	}

	/**
	 * Alternates between d below and d above for d from 0 to range, returning the position above
	 * the first block where m_60795_ is false under a block where it is true. Any position failing
	 * m_46749_ aborts the whole search with null.
	 */
	private static BlockPos findGround(ServerLevel server, BlockPos pos, int range) {
		for (int d = 0; d <= range; d++) {
			BlockPos p = pos.m_6625_(d);
			if (!server.m_46749_(p)) return null;
			if (!server.m_8055_(p).m_60795_() && server.m_8055_(p.m_7494_()).m_60795_())
				return p.m_7494_();
			p = pos.m_6630_(d);
			if (!server.m_46749_(p)) return null;
			if (!server.m_8055_(p).m_60795_() && server.m_8055_(p.m_7494_()).m_60795_())
				return p.m_7494_();
		}
		return null;
	}

	/**
	 * Checks the floor position, then its four single-step offsets, then their four diagonal
	 * pairings; the first pillar in this order wins.
	 */
	private static BlockPos findPillarNearby(ServerLevel server, BlockPos floor) {
		BlockPos[] neighbors = {
				floor, floor.m_122012_(), floor.m_122019_(), floor.m_122029_(), floor.m_122024_(),
				floor.m_122012_().m_122029_(), floor.m_122012_().m_122024_(), floor.m_122019_().m_122029_(), floor.m_122019_().m_122024_()
		};
		for (BlockPos p : neighbors) {
			if (!server.m_46749_(p)) continue;
			if (isExistingPillar(server, p)) return p;
		}
		return null;
	}

	/**
	 * Phase 2 and later needs 3 qualifying blocks among 4 upward from pos; earlier phases need 2
	 * of 3. The count need not be contiguous, so hits at heights 0, 2 and 3 count as 3. Positions
	 * failing m_46749_ are skipped and not counted.
	 */
	private static boolean isExistingPillar(ServerLevel server, BlockPos pos) {
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		int requiredHeight = phase >= 2 ? 3 : 2;
		int checkHeight = phase >= 2 ? 4 : 3;
		int solid = 0;
		for (int h = 0; h < checkHeight; h++) {
			BlockPos p = pos.m_6630_(h);
			if (!server.m_46749_(p)) continue;
			BlockState state = server.m_8055_(p);
			if (!state.m_60795_() && state.m_60819_().m_76178_() && state.m_60815_() && state.m_60838_(server, p))
				solid++;
		}
		return solid >= requiredHeight;
	}

	/**
	 * A positive dot product with (z,0,-x) of the horizontal look picks the LEFT types; phase 2
	 * and later picks the SHADOWOLD types.
	 */
	private static void spawnHideEntity(ServerLevel server, ServerPlayer player, Vec3 position) {
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		Vec3 look = player.m_20154_();
		Vec3 forward = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
		Vec3 left = new Vec3(forward.f_82481_, 0, -forward.f_82479_);
		Vec3 toMob = new Vec3(position.f_82479_ - player.m_20185_(), 0, position.f_82481_ - player.m_20189_());
		boolean isLeft = toMob.m_82526_(left) > 0;
		EntityType<?> et;
		try {
			if (phase >= 2) {
				if (isLeft) {
					et = FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get();
				} else {
					et = FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get();
				}
			} else {
				if (isLeft) {
					et = FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get();
				} else {
					et = FromTheCavesModEntities.FROMTHECAVESHIDE.get();
				}
			}
		} catch (Throwable t) { return; }
		if (et == null) return;
		Entity ent = et.m_20615_(server);
		if (!(ent instanceof Mob mob)) return;
		Vec3 playerEye = player.m_20299_(1.0F);
		double dx = playerEye.f_82479_ - position.f_82479_;
		double dz = playerEye.f_82481_ - position.f_82481_;
		// The offset is 105 rather than the 90 used in onLivingTick, turning the spawned mob 15°
		// further.
		float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 105.0F;
		// The height difference is measured from position plus m_20192_, not from the feet.
		double dy = playerEye.f_82480_ - (position.f_82480_ + mob.m_20192_());
		double flat = Math.sqrt(dx * dx + dz * dz);
		// With dy = 1 and flat = 1, pitch is -45°; a target above the mob gives negative pitch.
		float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
		mob.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
		mob.m_146922_(yaw);
		mob.f_20883_ = yaw;
		mob.f_20885_ = yaw;
		mob.m_146926_(pitch);
		mob.m_21557_(false);
		mob.m_21530_();
		server.m_7967_(mob);
		EventLogProcedure.logEvent(server, "Hide Mob spawned");
	}

	/**
	 * Any Throwable while reading the registered types yields false, so the mob is treated as a
	 * non-hide entity.
	 */
	private static boolean isHideEntity(Entity entity) {
		if (entity == null) return false;
		try {
			EntityType<?> regHide, regLeft, regHideShadow, regLeftShadow;
			regHide = FromTheCavesModEntities.FROMTHECAVESHIDE.get();
			regLeft = FromTheCavesModEntities.FROMTHECAVESHIDELEFT.get();
			regHideShadow = FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get();
			regLeftShadow = FromTheCavesModEntities.FROMTHECAVESHIDELEFTSHADOWOLD.get();
			return entity.m_6095_().equals(regHide) || entity.m_6095_().equals(regLeft) || entity.m_6095_().equals(regHideShadow) || entity.m_6095_().equals(regLeftShadow);
		} catch (Throwable t) { return false; }
	}

	// ======= Behavior core =======

	private static boolean shouldHideFromPlayer(Player player, Mob mob, double distSq) {
		Vec3 playerEye = player.m_20299_(1.0F);
		Vec3 playerLook = player.m_20154_();
		AABB aabb = mob.m_20191_();
		double totalFovDot = Math.cos(Math.toRadians(TOTAL_FOV_DEGREES / 2.0));
		double directLookDot = Math.cos(Math.toRadians(DIRECT_LOOK_DEGREES / 2.0));
		Vec3 mid = new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0F, mob.m_20189_());
		Vec3 toMid = mid.m_82546_(playerEye).m_82541_();
		double centerDot = playerLook.f_82479_*toMid.f_82479_ + playerLook.f_82480_*toMid.f_82480_ + playerLook.f_82481_*toMid.f_82481_;
		if (centerDot >= directLookDot) return true;
		if (centerDot >= totalFovDot) {
			Vec3[] points = getCheckPoints(mob, aabb);
			for (Vec3 p : points) {
				Vec3 toP = p.m_82546_(playerEye).m_82541_();
				double pDot = playerLook.f_82479_*toP.f_82479_ + playerLook.f_82480_*toP.f_82480_ + playerLook.f_82481_*toP.f_82481_;
				if (pDot < totalFovDot) return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The eight corners come from pairing the box's min and max coordinates, and the ninth point
	 * is the body center, the same point as mid in shouldHideFromPlayer.
	 */
	private static Vec3[] getCheckPoints(Mob mob, AABB aabb) {
		return new Vec3[]{
				new Vec3(aabb.f_82288_, aabb.f_82289_, aabb.f_82290_),
				new Vec3(aabb.f_82291_, aabb.f_82289_, aabb.f_82290_),
				new Vec3(aabb.f_82288_, aabb.f_82292_, aabb.f_82290_),
				new Vec3(aabb.f_82291_, aabb.f_82292_, aabb.f_82290_),
				new Vec3(aabb.f_82288_, aabb.f_82289_, aabb.f_82293_),
				new Vec3(aabb.f_82291_, aabb.f_82289_, aabb.f_82293_),
				new Vec3(aabb.f_82288_, aabb.f_82292_, aabb.f_82293_),
				new Vec3(aabb.f_82291_, aabb.f_82292_, aabb.f_82293_),
				new Vec3(mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0F, mob.m_20189_())
		};
	}

	/**
	 * For now = 1000 and a phase 2 non-left shadow mob, removal is scheduled for tick 1020.
	 */
	private static void triggerHideBehavior(Mob mob, UUID id, long now, ServerLevel server) {
		try { mob.getPersistentData().m_128379_(NBT_HIDE_flag, true); } catch (Throwable ignored) {}
		applySneak(mob, true);
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		int despawnTicks = LOOK_DESPAWN_TICKS;
		if (phase >= 2) {
			despawnTicks += 1;
			try { if (mob.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESHIDESHADOWOLD.get())) despawnTicks += 5; } catch (Throwable ignored) {}
		}
		sneakSchedule.put(id, now + despawnTicks);
	}

	/**
	 * Removing the schedule entry here keeps the UUID from lingering in sneakSchedule after the
	 * mob is gone.
	 */
	private static void performDespawn(Mob mob, ServerLevel server, UUID id) {
		try { mob.getPersistentData().m_128379_(NBT_HIDE_flag, false); } catch (Throwable ignored) {}
		mob.m_146870_();
		sneakSchedule.remove(id);
	}

	private static void applySneak(Mob mob, boolean value) {
		// Only linkage errors fall through to reflection, and other exceptions from m_20260_
		// propagate. The names are tried in order, and a failed invoke evicts the cached method.
		// When no name is found, nothing is cached, so the lookup repeats on each call before the
		// pose fallback.
		try { mob.m_20260_(value); return; } catch (NoSuchMethodError | NoClassDefFoundError ignored) {}
		String[] methodNames = {"setShiftKeyDown","setSneaking","setSneak","setShift"};
		Class<?> clazz = mob.getClass();
		for (String name : methodNames) {
			String key = clazz.getName() + "." + name;
			Method method = methodCache.get(key);
			if (method == null) {
				try { method = clazz.getMethod(name, boolean.class); method.setAccessible(true); methodCache.put(key, method); }
				catch (NoSuchMethodException ex) { method = null; }
			}
			if (method != null) {
				try { method.invoke(mob, value); return; }
				catch (Throwable t) { methodCache.remove(key); }
			}
		}
		try { mob.m_20124_(value ? Pose.CROUCHING : Pose.STANDING); } catch (Throwable ignored) {}
	}

	// Looks for a free spot past the pillar along the player -> pillar direction (prefDir).
	private static Vec3 findSafeSpawnPosition(ServerLevel server, BlockPos pillarPos, int floorY, Vec3 prefDir) {
		double px = prefDir.f_82479_, pz = prefDir.f_82481_;
		double plen = Math.sqrt(px*px + pz*pz);
		if (plen < 1e-6) { px = 0; pz = -1; plen = 1; } // default -Z
		px /= plen; pz /= plen;
		Vec3 pref = new Vec3(px, 0, pz);
		Vec3 left = new Vec3(-pz, 0, px);
		double[] dists = {1.5, 2.0, 2.5};
		Vec3[] dirCandidates = {pref, pref.m_82549_(left.m_82490_(0.2)).m_82541_(), pref.m_82546_(left.m_82490_(0.2)).m_82541_()};
		for (double d : dists) {
			for (Vec3 dir : dirCandidates) {
				double ox = pillarPos.m_123341_() + 0.5 + dir.f_82479_ * d;
				double oz = pillarPos.m_123343_() + 0.5 + dir.f_82481_ * d;
				for (int dy = -1; dy <= 1; dy++) {
					int y = floorY + dy;
					// Math.floor before the cast keeps negative coordinates in the block that
					// contains the point.
					BlockPos feet = new BlockPos((int)Math.floor(ox), y, (int)Math.floor(oz));
					if (!server.m_46749_(feet)) continue;
					BlockState bsFeet = server.m_8055_(feet);
					BlockState bsHead = server.m_8055_(feet.m_7494_());
					BlockState bsBelow = server.m_8055_(feet.m_7495_());
					if (bsFeet.m_60795_() && bsHead.m_60795_() && !bsBelow.m_60795_()) {
						if (feet.m_123341_() == pillarPos.m_123341_() && feet.m_123343_() == pillarPos.m_123343_()) continue;
						// The unfloored ox and oz are returned, so the mob stands at the exact
						// offset rather than at a block center.
						return new Vec3(ox, y, oz);
					}
				}
			}
		}
		return null;
	}
}
