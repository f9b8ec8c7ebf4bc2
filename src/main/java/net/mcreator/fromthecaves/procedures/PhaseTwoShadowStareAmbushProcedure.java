package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/*
 Phase 2 Shadow "Stare & Ambush"
 - In Phase 2, a dynamic probability roll per player tick spawns 1..2 FROMTHECAVESSHADOW mobs
   8..20 blocks from the player (with a per-player cooldown).
 - While the nearest player looks at a shadow it chases them; otherwise it freezes in a standing
   or crouched pose.
 - Water: frosted ice is placed under the shadow while the player is at or above it and turned back
   into water after 20 ticks; in or next to water the shadow gets Dolphin's Grace and is pushed
   toward the player.
 - Grab (close contact): either the shadow holds the player and despawns after 10 ticks with a hit
   and a sound (always when the player is at or below Y 0), or it drags the player down, breaking a
   2x2x2 area every 3 ticks, and clears a 5x5x5 area once the target depth is reached.
 - Shadows are discarded after MAX_LIFE_TICKS.
 - Spawns are logged via EventLogProcedure.logEvent(...)
*/
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseTwoShadowStareAmbushProcedure {

	// --- tuning ---
	private static final double BASE_PROB_PHASE2 = 0.000005D; // low, per-tick base
	/**
	 * This is the upper bound passed with BASE_PROB_PHASE2 to rollDynamicProbability, three times
	 * the base.
	 */
	private static final double MAX_PROB_PHASE2 = 0.000015D;
	private static final int COOLDOWN_TICKS = 20 * 60; // 1 minute
	private static final int MIN_DIST = 8;
	private static final int MAX_DIST = 20;
	private static final int MAX_MOBS = 2;
	private static final double MOVE_SPEED = 0.35D;
	private static final double FOV_HALF_COS = Math.cos(Math.toRadians(70.0D)); // ~140° total FOV, half = 70°
	/**
	 * 2000 ticks, compared against the level game time stored at spawn.
	 */
	private static final long MAX_LIFE_TICKS = 20L * 100L; // 100s safety despawn
	/**
	 * The value is a string of "x:y:z:expireTick;" entries held in one shadow's persistent data.
	 */
	private static final String FROZEN_KEY = "frozenWaterBlocks"; // compound key (string of entries)
	// dolphin grace/water push
	private static final int DOLPHIN_GRACE_INTERVAL = 20 * 3; // every 3 seconds
	private static final int DOLPHIN_GRACE_DURATION = 20 * 3; // grant 3 seconds
	private static final int WATER_PUSH_INTERVAL = 20; // once per second
	private static final double WATER_PUSH_STRENGTH = 0.3D;
	// grabbing mechanics
	private static final double GRAB_DISTANCE = 1.6D;
	private static final int BREAK_INTERVAL = 3; // break 2x2x2 every 3 ticks under player while dragging
	private static final int VOID_ZONE_SIZE = 2;
	// --- state ---
	private static final Map<UUID, Long> playerCooldown = new HashMap<>();
	// grab tracking: map player UUID -> shadow UUID
	private static final Map<UUID, UUID> grabbedPlayers = new HashMap<>();
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
	    // Clearing the cooldown here lets a player who logs back in be rolled again at once.
	    UUID uuid = event.getEntity().m_20148_();
	    playerCooldown.remove(uuid);
	    grabbedPlayers.remove(uuid);
	}
	/** Scan player each tick: attempt spawn roll (only Phase 2). */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player ticks fire in both phases; handling only END runs the roll once per tick.
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server)) return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase != 2) return;
		// skip players right at the bottom of the world
		if (player.m_20186_() < server.m_141937_() + 3) return;
		// numeric dynamic probability roll (low base)
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB_PHASE2, MAX_PROB_PHASE2, "PhaseTwoShadowStareAmbush")) {
			return;
		}
		// cooldown gating
		long now = server.m_46467_();
		UUID puid = player.m_20148_();
		if (playerCooldown.containsKey(puid) && now < playerCooldown.get(puid)) return;
		// The cooldown is set once the roll passes, before placement, so it is spent even if every
		// spawn position below is rejected.
		playerCooldown.put(puid, now + COOLDOWN_TICKS);
		// spawn 1..MAX_MOBS shadows
		int count = 1 + server.m_213780_().m_188503_(MAX_MOBS);
		for (int i = 0; i < count; i++) {
			// pick a random angle and distance around the player
			double angle = server.m_213780_().m_188500_() * Math.PI * 2.0D;
			double dist = MIN_DIST + server.m_213780_().m_188500_() * (MAX_DIST - MIN_DIST);
			// Rounding each coordinate shifts the horizontal distance by up to about 0.7 blocks
			// from the rolled 8..20.
			int sx = (int) Math.round(player.m_20183_().m_123341_() + Math.cos(angle) * dist);
			int sz = (int) Math.round(player.m_20183_().m_123343_() + Math.sin(angle) * dist);
			int sy = player.m_20183_().m_123342_(); // try to spawn near player's world Y
			// look for an air block: nudge upward, then downward
			BlockPos spawnPos = new BlockPos(sx, sy, sz);
			int tries = 0;
			// This walks up to 16 steps upward; the position may still fail the emptiness check
			// when it ends.
			while (!server.m_46859_(spawnPos) && tries < 16) {
				spawnPos = spawnPos.m_7494_();
				tries++;
			}
			tries = 0;
			// The search never steps below one block above the level minimum.
			while (spawnPos.m_123342_() > server.m_141937_() + 1 && !server.m_46859_(spawnPos) && tries < 16) {
				spawnPos = spawnPos.m_7495_();
				tries++;
			}
			// final safety: if still not empty, skip this spawn
			if (!server.m_46859_(spawnPos)) continue;
			if (FromTheCavesModEntities.FROMTHECAVESSHADOW.get() == null) continue;
			FROMTHECAVESSHADOWEntity e = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(server);
			if (e == null) continue;
			// The shadow is centred on the block in X and Z.
			e.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, 0.0F, 0.0F);
			// mark persistent data so tick handler identifies these as stare-ambush shadows
			CompoundTag nbt = e.getPersistentData();
			nbt.m_128356_("fromtc_spawnTime", now);
			nbt.m_128359_("fromtc_role", "stare_ambush");
			nbt.m_128405_("fromtc_ambushState", 0); // 0 = standing ambush, 1 = chasing, 2 = crouched ambush
			// We'll use this flag to skip re-processing pose each tick.
			nbt.m_128379_("fromtc_firstLookHandled", false);
			// Add to world
			e.m_21557_(false);
			e.m_20242_(false);
			server.m_7967_(e);
			EventLogProcedure.logEvent(server, "Shadow Stare Ambush spawned");
		}
	}
	/** Server-level per-tick management of all active shadows: look checks, chase, water, grab, despawn */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		// Iterate all server levels and find shadows
		for (ServerLevel server : ev.getServer().m_129785_()) {
			long now = server.m_46467_();
			// manage all shadows in this server level
			List<FROMTHECAVESSHADOWEntity> shadows = new ArrayList<>();
			// Shadows are collected into a separate list first, so discarding them in the loop
			// below does not happen while the level's entity iterable is being walked.
			for (Entity ent : server.m_142646_().m_142273_()) {
				if (ent instanceof FROMTHECAVESSHADOWEntity shadow) {
					shadows.add(shadow);
				}
			}
			for (FROMTHECAVESSHADOWEntity e : shadows) {
				if (e == null || e.m_213877_()) continue;
				Entity pathfinderEntity = null;
				if (e instanceof PathfinderMob) pathfinderEntity = e;
				PathfinderMob pmob = (PathfinderMob) ((pathfinderEntity instanceof PathfinderMob) ? pathfinderEntity : null);
				if (pmob == null) continue; // only care about pathfinder mobs
				CompoundTag data = e.getPersistentData();
				// Only shadows tagged by onPlayerTick are managed; shadows spawned any other way
				// are left to their own behaviour.
				if (!"stare_ambush".equals(data.m_128461_("fromtc_role"))) continue;
				// find nearest player (for chasing/grabbing)
				Player target = server.m_45930_(e, 20.0D);
				// timed lifespan fallback
				long spawnTime = data.m_128441_("fromtc_spawnTime") ? data.m_128454_("fromtc_spawnTime") : now;
				if ((now - spawnTime) > MAX_LIFE_TICKS) {
					// safety remove after long time
					thawFrozenBlocks(server, e);
					e.m_146870_();
					continue;
				}
				// This continues before processFrozenBlocks. A shadow with no player in range
				// therefore does not turn its ice back into water until a player comes near or it
				// ages out.
				if (target == null) {
					// no target: shadows stand still with AI off
					e.m_21557_(true);
					e.m_20256_(Vec3.f_82478_);
					continue;
				}
				// --- WATER HANDLING ---
				// reduce water avoidance cost so shadows don't treat water as scary
				processFrozenBlocks(server, pmob);
				pmob.m_21441_(BlockPathTypes.WATER, 0.0F);
				// if entity is in water or touching water, grant Dolphin's Grace and push it
				if (isInOrTouchingWater(pmob, server)) {
					long tick = server.m_46467_();
					// Dolphin's grace every 3 seconds
					long nextDolphinGrace = pmob.getPersistentData().m_128454_("nextDolphinGraceTick");
					if (tick >= nextDolphinGrace) {
						// The duration equals the interval (60 ticks), so the effect is renewed
						// just as it runs out while the shadow stays near water.
						pmob.m_7292_(new MobEffectInstance(MobEffects.f_19593_, DOLPHIN_GRACE_DURATION, 0, false, true));
						pmob.getPersistentData().m_128356_("nextDolphinGraceTick", tick + DOLPHIN_GRACE_INTERVAL);
					}
					// push toward nearest player at specified strength every second
					long nextWaterPush = pmob.getPersistentData().m_128454_("nextWaterPushTick");
					if (tick >= nextWaterPush) {
						Vec3 mobPos = pmob.m_20182_();
						Vec3 playerPos = target.m_146892_();
						Vec3 dir = playerPos.m_82546_(mobPos).m_82541_();
						// The push is added to the current motion rather than replacing it. The
						// direction is normalised, so the push is 0.3 regardless of distance.
						pmob.m_20256_(pmob.m_20184_().m_82549_(dir.m_82490_(WATER_PUSH_STRENGTH)));
						pmob.getPersistentData().m_128356_("nextWaterPushTick", tick + WATER_PUSH_INTERVAL);
					}
				}
				// If player is at/above the shadow's Y, place ice directly beneath shadow (only on X/Z center, not diagonals)
				int targetY = target.m_20183_().m_123342_();
				int mobY = pmob.m_20183_().m_123342_();
				if (targetY >= mobY) {
					BlockPos below = pmob.m_20183_().m_7495_();
					// The frozen-position check keeps one entry per position, so ice is not
					// re-placed or re-timed while its 20-tick entry is pending.
					if (server.m_8055_(below).m_60734_() == Blocks.f_49990_ && server.m_6425_(below).m_76152_() == Fluids.f_76193_ && !isPosAlreadyFrozen(pmob, below)) {
						server.m_46597_(below, Blocks.f_50449_.m_49966_());
						addFrozenBlock(pmob, below, server.m_46467_() + 20L);
					}
				}
				// --- GRAB LOGIC & CONTACT ---
				double distToTarget = e.m_20270_(target);
				boolean isGrabbing = data.m_128471_("fromtc_grabbing");
				if (!isGrabbing && distToTarget <= GRAB_DISTANCE) {
					// initiate grab
					data.m_128379_("fromtc_grabbing", true);
					data.m_128356_("fromtc_lastBreakTick", now);
					data.m_128405_("fromtc_grabStartY", target.m_20183_().m_123342_());
					// Choose the grab mode now so the handler is stable:
					// event B (always when the player is at or below Y 0, otherwise a coin flip): hold the player, then despawn;
					// otherwise drag them down and break blocks.
					boolean alreadyLow = target.m_20186_() <= 0.0D;
					data.m_128379_("fromtc_eventB", alreadyLow || server.m_213780_().m_188499_());
					// Compute drag target Y:
					int startY = target.m_20183_().m_123342_();
					int grabDestY;
					if (startY <= -32) { // near the bottom
						// Here the destination can lie above startY. playerPos is then already at
						// or below it, and handleGrabbing ends the drag with the void zone on the
						// same tick.
						grabDestY = server.m_141937_() + server.m_213780_().m_188503_(31); // min..min+30
					} else {
						// nextInt(13) gives 0..12, so drop is 8..20. Example: startY 40 with a
						// roll of 5 gives a drop of 13 and a target of Y 27, clamped to the level
						// minimum.
						int drop = 8 + server.m_213780_().m_188503_(20 - 8 + 1); // 8..20
						grabDestY = startY - drop;
						if (grabDestY < server.m_141937_()) grabDestY = server.m_141937_();
					}
					data.m_128405_("fromtc_grabTargetY", grabDestY);
					if (data.m_128471_("fromtc_eventB")) {
						// B: hold for 10 ticks, then hit the player and remove the shadow
						data.m_128356_("fromtc_despawnTick", now + 10L);
					}
					grabbedPlayers.put(target.m_20148_(), e.m_20148_());
					isGrabbing = true;
				}
				if (isGrabbing) {
					// target is recomputed every tick, so the grab and its teleports act on
					// whichever player is nearest now. The lifespan check above can still discard
					// a shadow mid-grab.
					handleGrabbing(server, e, target, data, now);
					// while grabbing, skip normal look/chase AI handling
					continue;
				}
				// === NORMAL LOOK / CHASE / AMBUSH logic ===
				// compute whether the player is looking at the shadow
				Vec3 targetLook = target.m_20154_();
				Vec3 toEntity = e.m_20182_().m_82546_(target.m_146892_());
				double len = toEntity.m_82553_();
				if (len < 0.0001D) len = 0.0001D;
				Vec3 dirToEntity = toEntity.m_82490_(1.0D / len);
				// This compares the dot product of two unit vectors with cos 70°, about 0.342. A
				// shadow 60° off the view direction (0.5) counts as looked at; one 80° off (0.17)
				// does not.
				boolean targetLooking = targetLook.m_82541_().m_82526_(dirToEntity) >= FOV_HALF_COS;
				int ambushState = data.m_128441_("fromtc_ambushState") ? data.m_128451_("fromtc_ambushState") : 0;
				boolean firstHandled = data.m_128441_("fromtc_firstLookHandled") && data.m_128471_("fromtc_firstLookHandled");
				if (targetLooking) {
					// If not handled first-look, do initial "reveal" (stand up)
					if (!firstHandled && ambushState == 0) {
						data.m_128405_("fromtc_ambushState", 1);
						try {
							e.m_20124_(Pose.STANDING);
						} catch (Throwable ignored) {
						}
						// mark first look handled
						data.m_128379_("fromtc_firstLookHandled", true);
					}
					// while looked at, enable AI and chase the player
					data.m_128405_("fromtc_ambushState", 1);
					e.m_21557_(false);
					// try the navigation's moveTo by reflection, otherwise move manually
					boolean movedByNav = false;
					try {
						Object nav = e.m_21573_();
						if (nav != null) {
							try {
								// getMethod matches parameter types exactly, so only a public
								// m_5624_ declared with Entity and primitive double is found.
								// Any other failure leaves movedByNav false and the manual path
								// runs.
								Method m = nav.getClass().getMethod("m_5624_", Entity.class, double.class);
								if (m != null) {
									m.invoke(nav, target, MOVE_SPEED);
									movedByNav = true;
								}
							} catch (NoSuchMethodException nsme) {
								try {
									Method m2 = nav.getClass().getMethod("m_26519_", double.class, double.class, double.class, double.class);
									m2.invoke(nav, target.m_20185_(), target.m_20186_(), target.m_20189_(), MOVE_SPEED);
									movedByNav = true;
								} catch (Throwable ignored2) {
								}
							}
						}
					} catch (Throwable ignored) {
					}
					if (!movedByNav) {
						Vec3 toTarget = target.m_20182_().m_82546_(e.m_20182_());
						Vec3 horiz = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_);
						double lenHoriz = horiz.m_82553_();
						// Below 0.1 blocks of horizontal distance the direction is not normalised.
						// Vertical velocity is kept in both branches.
						if (lenHoriz > 0.1D) {
							e.m_20256_(new Vec3((horiz.f_82479_ / lenHoriz) * MOVE_SPEED, e.m_20184_().f_82480_, (horiz.f_82481_ / lenHoriz) * MOVE_SPEED));
							// For a target straight along +Z, atan2 gives 90°, so the value set is
							// 0.
							e.m_146922_(((float) (Math.toDegrees(Math.atan2(horiz.f_82481_, horiz.f_82479_)) - 90.0D)));
						} else {
							e.m_20256_(new Vec3(0, e.m_20184_().f_82480_, 0));
						}
					}
					continue;
				} else {
					// Not being looked at
					if (!firstHandled && ambushState == 0) {
						// Choose the ambush pose randomly: crouched or standing
						boolean crouch = server.f_46441_.m_188500_() < 0.5D;
						if (crouch) {
							data.m_128405_("fromtc_ambushState", 2); // crouch ambush
							try {
								e.m_20124_(Pose.CROUCHING);
							} catch (Throwable ignored) {
							}
						} else {
							data.m_128405_("fromtc_ambushState", 0);
							try {
								e.m_20124_(Pose.STANDING);
							} catch (Throwable ignored) {
							}
						}
						data.m_128379_("fromtc_firstLookHandled", true);
					}
					// freeze in place with AI off while not being looked at
					e.m_21557_(true);
					e.m_20256_(Vec3.f_82478_);
					// Display correct pose
					try {
						// ambushState was read before this tick's updates, so on the tick a crouch
						// is first chosen this switch still sees 0 and sets STANDING. The crouch
						// shows from the next tick. After a shadow has chased (state 1) it stays
						// 1, so every later freeze uses the standing pose.
						switch (ambushState) {
							case 0 ->
								e.m_20124_(Pose.STANDING);
							case 1 ->
								e.m_20124_(Pose.STANDING);
							case 2 ->
								e.m_20124_(Pose.CROUCHING);
							default ->
								e.m_20124_(Pose.STANDING);
						}
					} catch (Throwable ignored) {
					}
				}
				// END normal look/chase/ambush handling
			} // end for shadows
		} // end for each level
	}
	// ========= helper utilities =========
	private static void processFrozenBlocks(ServerLevel server, PathfinderMob mob) {
		// Malformed entries are skipped and not written back, so they drop out of the list. The
		// key is rewritten on every call.
		String raw = mob.getPersistentData().m_128461_(FROZEN_KEY);
		if (raw == null || raw.isEmpty()) return;
		StringBuilder remaining = new StringBuilder();
		long tick = server.m_46467_();
		for (String entry : raw.split(";")) {
			if (entry == null || entry.isEmpty()) continue;
			try {
				String[] parts = entry.split(":");
				if (parts.length < 4) continue;
				int x = Integer.parseInt(parts[0]);
				int y = Integer.parseInt(parts[1]);
				int z = Integer.parseInt(parts[2]);
				long expire = Long.parseLong(parts[3]);
				BlockPos p = new BlockPos(x, y, z);
				if (tick >= expire) {
					// turn back into water only if still ice (safety)
					Block cur = server.m_8055_(p).m_60734_();
					if (cur == Blocks.f_50449_ || cur == Blocks.f_50126_) {
						server.m_46597_(p, Blocks.f_49990_.m_49966_());
					}
					// do NOT re-add (expired)
					continue;
				} else {
					// still pending -> preserve entry
					remaining.append(x).append(":").append(y).append(":").append(z).append(":").append(expire).append(";");
				}
			} catch (Exception ignored) {
			}
		}
		mob.getPersistentData().m_128359_(FROZEN_KEY, remaining.toString());
	}
	/**
	 * This matches on the "x:y:z:" prefix of an entry and ignores its expiry.
	 */
	private static boolean isPosAlreadyFrozen(PathfinderMob mob, BlockPos pos) {
		String raw = mob.getPersistentData().m_128461_(FROZEN_KEY);
		if (raw == null || raw.isEmpty()) return false;
		String token = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";
		return raw.contains(token);
	}
	/**
	 * If the position already has an entry, that entry keeps its original expiry.
	 */
	private static void addFrozenBlock(PathfinderMob mob, BlockPos pos, long expireTick) {
		String raw = mob.getPersistentData().m_128461_(FROZEN_KEY);
		String token = pos.m_123341_() + ":" + pos.m_123342_() + ":" + pos.m_123343_() + ":";
		if (raw != null && raw.contains(token)) return; // already recorded
		StringBuilder sb = new StringBuilder();
		if (raw != null && !raw.isEmpty()) sb.append(raw);
		sb.append(pos.m_123341_()).append(":").append(pos.m_123342_()).append(":").append(pos.m_123343_()).append(":").append(expireTick).append(";");
		mob.getPersistentData().m_128359_(FROZEN_KEY, sb.toString());
	}
	/** Turns every ice block the shadow froze back into water and forgets them. */
	static void thawFrozenBlocks(ServerLevel server, Entity mob) {
		String raw = mob.getPersistentData().m_128461_(FROZEN_KEY);
		for (String entry : raw.split(";")) {
			String[] parts = entry.split(":");
			if (parts.length < 4) continue;
			try {
				BlockPos p = new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				Block cur = server.m_8055_(p).m_60734_();
				if (cur == Blocks.f_50449_ || cur == Blocks.f_50126_) {
					server.m_46597_(p, Blocks.f_49990_.m_49966_());
				}
			} catch (NumberFormatException ignored) {
			}
		}
		mob.getPersistentData().m_128473_(FROZEN_KEY);
	}
	/**
	 * Returns true in water, or when one of the 8 horizontal neighbours at the same Y is the water
	 * block. Blocks above and below are not checked.
	 */
	private static boolean isInOrTouchingWater(PathfinderMob mob, ServerLevel server) {
		if (mob.m_20069_()) return true;
		BlockPos mobPos = mob.m_20183_();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (dx == 0 && dz == 0) continue;
				if (server.m_8055_(mobPos.m_7918_(dx, 0, dz)).m_60734_() == Blocks.f_49990_) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Both modes pin the shadow to the player and zero both velocities every tick, so the player
	 * cannot walk out of the grab.
	 */
	private static void handleGrabbing(ServerLevel server, FROMTHECAVESSHADOWEntity mob, Player player, CompoundTag data, long now) {
		// AI and gravity off while grabbing (we control positions)
		mob.m_21557_(true);
		mob.m_20242_(true);
		// This is read before the drag step, so the target-Y check below uses the position from
		// before this tick's descent and only ends the drag on the following tick.
		BlockPos playerPos = player.m_20183_();
		BlockPos mobPos = mob.m_20183_();
		// event B holds the player in place until the despawn tick; otherwise drag mode
		boolean isEventB = data.m_128471_("fromtc_eventB");
		if (isEventB) {
			// Lock the mob to the player and stop both
			mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
			player.m_20334_(0, 0, 0);
			mob.m_20334_(0, 0, 0);
			long despawnTick = data.m_128454_("fromtc_despawnTick");
			if (now >= despawnTick) {
				// final: hit the player, play a sound and remove the shadow
				player.m_6469_(server.m_269111_().m_269333_(mob), 1.0F);
				// play soul_sand mood sound at player's position
				SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ambient.soul_sand_valley.mood"));
				if (snd != null) {
					server.m_5594_(null, player.m_20183_(), snd, SoundSource.HOSTILE, 1.0F, 1.0F);
				}
				// remove shadow and clear mapping
				grabbedPlayers.remove(player.m_20148_());
				data.m_128473_("fromtc_grabbing");
				data.m_128473_("fromtc_lastBreakTick");
				data.m_128473_("fromtc_grabStartY");
				data.m_128473_("fromtc_eventB");
				data.m_128473_("fromtc_despawnTick");
				data.m_128473_("fromtc_grabTargetY");
				thawFrozenBlocks(server, mob);
				mob.m_146870_();
			}
			return;
		} else {
			// Drag mode: lock positions each tick and pull the player down
			mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
			player.m_20334_(0, 0, 0);
			mob.m_20334_(0, 0, 0);
			long lastBreak = data.m_128454_("fromtc_lastBreakTick");
			// lastBreakTick starts at the grab tick, so steps fall at +3, +6, ... ticks. Example:
			// a grab at Y 40 with target 30 needs 10 steps and ends after about 31 ticks.
			if (now - lastBreak >= BREAK_INTERVAL) {
				data.m_128356_("fromtc_lastBreakTick", now);
				// Offsets 0..1 from the block under the player cover that layer and the feet
				// layer, extending toward +X and +Z.
				BlockPos centerPos = playerPos.m_7495_();
				break2x2x2Area(server, centerPos);
				// adjust both positions downward by one block to simulate descending through ground
				player.m_6021_(player.m_20185_(), player.m_20186_() - 1.0D, player.m_20189_());
				mob.m_6021_(mob.m_20185_(), mob.m_20186_() - 1.0D, mob.m_20189_());
			}
			// if player's Y <= grab target, finish by creating final void zone and removing shadow
			int targetY = data.m_128441_("fromtc_grabTargetY") ? data.m_128451_("fromtc_grabTargetY") : 0;
			if (playerPos.m_123342_() <= targetY) {
				createVoidZone(server, playerPos);
				thawFrozenBlocks(server, mob);
				grabbedPlayers.remove(player.m_20148_());
				data.m_128473_("fromtc_grabbing");
				data.m_128473_("fromtc_lastBreakTick");
				data.m_128473_("fromtc_grabStartY");
				data.m_128473_("fromtc_eventB");
				data.m_128473_("fromtc_grabTargetY");
				mob.m_146870_();
				return;
			}
		}
	}
	private static void break2x2x2Area(ServerLevel server, BlockPos center) {
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 2; y++) {
				for (int z = 0; z < 2; z++) {
					BlockPos pos = center.m_7918_(x, y, z);
					BlockState state = server.m_8055_(pos);
					// skip air, bedrock and protected blocks
					if (state.m_60795_() || state.m_60734_() == Blocks.f_50752_ || ProtectedBlocksProcedure.isProtected(state)) continue;
					if (state.m_60734_() == Blocks.f_49994_) {
						// this block is cleared directly without being recorded
						server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
					} else {
						// normal break and tracking/recorded for restoration
						RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
					}
				}
			}
		}
	}
	private static void createVoidZone(ServerLevel server, BlockPos center) {
		// clear a 5x5x5 region (-1..+3 relative to the player) without recording the blocks
		for (int x = -1; x <= 3; x++) {
			for (int y = -1; y <= 3; y++) {
				for (int z = -1; z <= 3; z++) {
					BlockPos pos = center.m_7918_(x, y, z);
					BlockState state = server.m_8055_(pos);
					if (state.m_60795_() || state.m_60734_() == Blocks.f_50752_ || ProtectedBlocksProcedure.isProtected(state)) continue;
					server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
				}
			}
		}
	}
}
