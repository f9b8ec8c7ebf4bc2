/*
 * Runs scripted behaviour for hostile mobs near players during phases 1 and 2. On each end-of-tick
 * for a server-side player, a roll through ChunkTensionProcedure may pick one of three events at
 * random. The chosen event gathers skeletons, creepers or zombies from a box around the player and
 * records them, with a target point and a tick budget, in a shared static map. The server tick
 * then advances every recorded state and drives its mobs through a per-event handler. A state is
 * dropped when its budget runs out, its player is gone or the levels differ. Logout and server
 * stop also drop states, passing them through unsilence first.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HostileMobEventsProcedure {

	/**
	 * These are per-tick chances handed to rollDynamicProbability as its base and max values;
	 * phase 2 uses the higher pair.
	 */
	private static final double BASE_PROB_PHASE1 = 0.000045; // Starting probability phase 1
	private static final double MAX_PROB_PHASE1 = 0.00005;   // Max probability phase 1
	private static final double BASE_PROB_PHASE2 = 0.000055; // Starting probability phase 2
	private static final double MAX_PROB_PHASE2 = 0.00006;  // Max probability phase 2

	private enum HostileMobEvent {
		SKELETON_STARE_SHOOT,
		CREEPER_WALK_UP,
		ZOMBIE_SILENT_STARE
	}

	/**
	 * Holds what an event needs between ticks: the mobs picked at start, a fixed target point, and
	 * tickCount, which onServerTick counts up against duration.
	 */
	private static class HostileMobEventState {
		HostileMobEvent event;
		Player player;
		List<Mob> entities;
		Vec3 targetPos;
		int tickCount;
		int duration;

		HostileMobEventState(HostileMobEvent event, Player player, List<Mob> entities, Vec3 targetPos, int duration) {
			this.event = event;
			this.player = player;
			this.entities = entities;
			this.targetPos = targetPos;
			this.tickCount = 0;
			this.duration = duration;
		}
	}

	/**
	 * Keyed by eventIdCounter, which only grows until server stop resets it, so each stored state
	 * gets a fresh key.
	 */
	private static final Map<Integer, HostileMobEventState> activeEvents = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		// States match the logging-out player by reference, and each match goes through unsilence
		// before it is removed.
		activeEvents.entrySet().removeIf(entry -> {
			if (entry.getValue().player != player) return false;
			unsilence(entry.getValue());
			return true;
		});
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		activeEvents.values().forEach(HostileMobEventsProcedure::unsilence);
		activeEvents.clear();
		eventIdCounter = 0; // Reset ID counter
	}

	private static void unsilence(HostileMobEventState state) {
		// Only the zombie event calls m_20225_(true) on its mobs, so other event types return at
		// once; null entries and mobs failing m_6084_ are skipped.
		if (state.event != HostileMobEvent.ZOMBIE_SILENT_STARE) return;
		for (Mob mob : state.entities) {
			if (mob != null && mob.m_6084_()) {
				mob.m_20225_(false);
			}
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Handles only the END phase, only on a ServerLevel, and only while the current phase is 1
		// or 2.
		if (ev.phase != TickEvent.Phase.END) return;

		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel serverLevel)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
		if (phase < 1 || phase > 2) return;

		// Use phase-specific probabilities
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, baseProb, maxProb, "HostileMobEvents")) return;

		// Select one event
		HostileMobEvent event = HostileMobEvent.values()[serverLevel.m_213780_().m_188503_(HostileMobEvent.values().length)];
		List<Mob> targets = new ArrayList<>();
		Vec3 targetPos = null;
		int duration = 300;

		switch (event) {
			case SKELETON_STARE_SHOOT -> {
				// Unlike the other cases, every skeleton in the player's bounds grown by 12, 4, 12
				// joins. The point is offset by (r - 0.5) * 12 on x and z, so r = 0.75 gives +3
				// within a range of -6 to under +6, and it sits 1 block up.
				targets.addAll(serverLevel.m_45976_(Skeleton.class, player.m_20191_().m_82377_(12, 4, 12)));
				if (!targets.isEmpty()) {
					targetPos = player.m_20182_().m_82520_(
							(serverLevel.m_213780_().m_188500_() - 0.5) * 12,
							1.0,
							(serverLevel.m_213780_().m_188500_() - 0.5) * 12
					);
					duration = 300;
				}
			}
			case CREEPER_WALK_UP -> {
				List<Creeper> creepers = serverLevel.m_45976_(Creeper.class, player.m_20191_().m_82377_(12, 4, 12));
				if (!creepers.isEmpty()) {
					targets.add(creepers.get(serverLevel.m_213780_().m_188503_(creepers.size())));
					// The target lies on a circle around the chosen creeper: the angle is uniform
					// over a full turn and the radius runs from 2 to under 4, so r = 0.5 gives a
					// radius of 3.
					double angle = serverLevel.m_213780_().m_188500_() * 2 * Math.PI;
					double dist = 2 + serverLevel.m_213780_().m_188500_() * 2;
					targetPos = targets.get(0).m_20182_().m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
					duration = 300;
				}
			}
			case ZOMBIE_SILENT_STARE -> {
				List<Zombie> zombies = serverLevel.m_45976_(Zombie.class, player.m_20191_().m_82377_(12, 4, 12));
				if (!zombies.isEmpty()) {
					targets.add(zombies.get(serverLevel.m_213780_().m_188503_(zombies.size())));
					Vec3 lookDir = targets.get(0).m_20154_();
					// The point is 5 times the x and z parts of m_20154_ away from m_146892_ and
					// 2.5 lower; this event lasts 400 ticks instead of 300.
					targetPos = targets.get(0).m_146892_().m_82520_(lookDir.f_82479_ * 5, -2.5, lookDir.f_82481_ * 5);
					duration = 400;
				}
			}
		}

		if (!targets.isEmpty()) {
			for (Mob mob : targets) {
				mob.m_6710_(null);
				if (event == HostileMobEvent.ZOMBIE_SILENT_STARE) {
					mob.m_20225_(true);
				}
			}
			// A state is stored only when a mob was found, which keeps entities non-empty for the
			// get(0) check in onServerTick.
			activeEvents.put(eventIdCounter++, new HostileMobEventState(event, player, targets, targetPos, duration));
			EventLogProcedure.logEvent(serverLevel, "Hostile Mob Event: " + event);
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;

		Iterator<Map.Entry<Integer, HostileMobEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, HostileMobEventState> entry = iterator.next();
			HostileMobEventState state = entry.getValue();
			// A state that ends here, also once the player has left the mobs' level, skips the
			// expiry loop, so its silent-stare mobs are unsilenced here instead.
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel serverLevel)
					|| state.entities.get(0).m_9236_() != serverLevel) {
				unsilence(state);
				iterator.remove();
				continue;
			}

			// The counter is incremented before the expiry check, so handlers see tickCount from 1
			// to duration - 1; a duration of 300 gives 299 handler calls.
			state.tickCount++;
			if (state.tickCount >= state.duration) {
				// Unlike unsilence, this expiry loop applies m_20225_(false) to mobs of every
				// event type.
				for (Mob mob : state.entities) {
					if (mob != null && mob.m_6084_()) {
						mob.m_20225_(false);
					}
				}
				iterator.remove();
				continue;
			}

			switch (state.event) {
				case SKELETON_STARE_SHOOT -> handleSkeletonShoot(serverLevel, state);
				case CREEPER_WALK_UP -> handleCreeperWalkUp(serverLevel, state);
				case ZOMBIE_SILENT_STARE -> handleZombieSilentStare(serverLevel, state);
			}
		}
	}

	private static void handleSkeletonShoot(ServerLevel serverLevel, HostileMobEventState state) {
		for (Mob mob : state.entities) {
			if (mob == null || !mob.m_6084_()) continue;

			mob.m_21563_().m_24950_(state.targetPos.f_82479_, state.targetPos.f_82480_, state.targetPos.f_82481_, 30.0F, 30.0F);
			mob.m_21573_().m_26573_();
			// With tickCount running from 1 to 299, arrows spawn at 30, 60 … 270, which is nine
			// per skeleton.
			if (state.tickCount % 30 == 0) {
				Arrow arrow = EntityType.f_20548_.m_20615_(serverLevel);
				if (arrow != null) {
					Vec3 spawnPos = mob.m_146892_().m_82492_(0.0D, 0.25D, 0.0D);
					arrow.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0.0F, 0.0F);
					Vec3 dir = state.targetPos.m_82546_(spawnPos).m_82541_();
					double dist = state.targetPos.m_82554_(spawnPos);
					// The direction is scaled to length 1.4, plus an upward term that grows with
					// distance: at 10 blocks the y part gains 0.4.
					Vec3 velocity = dir.m_82490_(1.4).m_82520_(0.0, dist * 0.04, 0.0);
					arrow.m_20256_(velocity);
					serverLevel.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 
							SoundEvents.f_12382_, SoundSource.HOSTILE, 1.0F, 1.2F);
					serverLevel.m_7967_(arrow);
				}
			}
		}
	}

	private static void handleCreeperWalkUp(ServerLevel serverLevel, HostileMobEventState state) {
		for (Mob mob : state.entities) {
			if (mob == null || !mob.m_6084_()) continue;

			double distSq = mob.m_20238_(state.targetPos);
			// A squared distance above 1 means the mob is more than 1 block away, so it gets
			// m_26519_ toward the point at 0.75 and aims 1 block above the point.
			if (distSq > 1) {
				mob.m_21573_().m_26519_(state.targetPos.f_82479_, state.targetPos.f_82480_, state.targetPos.f_82481_, 0.75);
				mob.m_21563_().m_24950_(state.targetPos.f_82479_, state.targetPos.f_82480_ + 1.0, state.targetPos.f_82481_, 30.0F, 30.0F);
			} else {
				mob.m_21573_().m_26573_();
				// Within 1 block, m_26573_ is called and the mob aims 10 above its own position if
				// m_19879_ is even, or 10 below if odd.
				float pitchOffset = (mob.m_19879_() % 2 == 0) ? 10.0F : -10.0F;
				mob.m_21563_().m_24950_(mob.m_20185_(), mob.m_20186_() + pitchOffset, mob.m_20189_(), 30.0F, 30.0F);
			}
		}
	}

	private static void handleZombieSilentStare(ServerLevel serverLevel, HostileMobEventState state) {
		for (Mob mob : state.entities) {
			if (mob == null || !mob.m_6084_()) continue;

			mob.m_21573_().m_26573_();
			mob.m_21563_().m_24950_(state.targetPos.f_82479_, state.targetPos.f_82480_, state.targetPos.f_82481_, 30.0F, 30.0F);
			// This is reapplied on every handler call, not only at start, so m_20225_(true) holds
			// through the whole event.
			mob.m_20225_(true);
		}
	}
}
