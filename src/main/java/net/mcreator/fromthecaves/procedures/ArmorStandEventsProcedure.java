/*
 * Runs short pose, particle and sound effects on armor stands near a player while the phase is 1
 * or 2. The player tick rescans for ArmorStand entities every 40 ticks into a per-UUID cache,
 * rolls through ChunkTensionProcedure, and picks a stand and an event kind. It skips the trigger
 * if that stand already has an active event, and otherwise stores a state that records the stand's
 * starting head pose and yaw. The server tick checks each state, turns the head toward the player
 * on even ticks, runs the kind's handler, and once the kind's duration is reached restores the
 * pose and removes the state. Logout and server stop restore poses and clear the shared static
 * state.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Rotations;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Manages random events for Armor Stands
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArmorStandEventsProcedure {

	private static final double BASE_PROB_PHASE1 = 0.000045; // ~0.0045%
	private static final double MAX_PROB_PHASE1 = 0.000050; // ~0.0050%
	private static final double BASE_PROB_PHASE2 = 0.000055; // ~0.0055%
	private static final double MAX_PROB_PHASE2 = 0.000060; // ~0.0060%

	/**
	 * The search is a box 25 blocks wide and 12 tall, which findNearbyArmorStands then narrows to
	 * a horizontal circle of radius 12.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;

	private enum ArmorStandEvent {
		/**
		 * Durations set in onServerTick: HEAD_TRACKING 200, ARMOR_SHIMMER 100, SUDDEN_ROTATION 60,
		 * HEAD_TWITCH 40, RATTLE 80 and GHOST_SOUND 100 ticks.
		 */
		HEAD_TRACKING, ARMOR_SHIMMER, SUDDEN_ROTATION, HEAD_TWITCH, RATTLE, GHOST_SOUND
	}

	private static class ArmorStandEventState {
		ArmorStandEvent event;
		Player player;
		ArmorStand armorStand;
		int tickCount;
		Rotations originalHeadPose;
		float originalYRot;
		boolean faded;

		ArmorStandEventState(ArmorStandEvent event, Player player, ArmorStand armorStand) {
			this.event = event;
			this.player = player;
			this.armorStand = armorStand;
			this.tickCount = 0;
			// These are captured when the event is created, before any tracking changes the stand,
			// so restoreOriginalPoses can return the stand to its look at trigger time.
			this.originalHeadPose = armorStand.m_31680_();
			this.originalYRot = armorStand.m_146908_();
			this.faded = false;
		}
	}

	private static final Map<Integer, ArmorStandEventState> activeEvents = new HashMap<>();
	/**
	 * The cache holds entity references, and between scans it keeps whichever stands the last scan
	 * found.
	 */
	private static final Map<UUID, List<ArmorStand>> armorStandCache = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		armorStandCache.remove(player.m_20148_());
		// Each matching event is restored before it is removed, so the stand does not keep a head
		// turned toward a player who has gone.
		activeEvents.entrySet().removeIf(entry -> {
			if (entry.getValue().player == player) {
				restoreOriginalPoses(entry.getValue());
				return true;
			}
			return false;
		});
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Only stands for which m_6084_() holds get their poses restored; the others are just
		// dropped with the clear below.
		activeEvents.values().forEach(state -> {
			if (state.armorStand.m_6084_())
				restoreOriginalPoses(state);
		});
		activeEvents.clear();
		armorStandCache.clear();
		// Static fields persist for as long as the class stays loaded, so the id counter is reset
		// here together with the maps.
		eventIdCounter = 0;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();

		// Phase 1 & 2 Only
		if (!(level instanceof ServerLevel server))
			return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// 1. Scan Cache
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			armorStandCache.put(playerUUID, findNearbyArmorStands(server, player));
		}

		// 2. Dynamic Probability Check
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "ArmorStandEvents"))
			return;

		// 3. Trigger Event
		List<ArmorStand> cached = armorStandCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;

		List<ArmorStand> validStands = new ArrayList<>(cached);
		if (validStands.isEmpty())
			return;

		// The stand is chosen before the busy check, so if it is already in an event this roll is
		// spent and no other stand is tried.
		ArmorStand chosen = validStands.get(server.m_213780_().m_188503_(validStands.size()));
		ArmorStandEvent event = ArmorStandEvent.values()[server.m_213780_().m_188503_(ArmorStandEvent.values().length)];

		// A stand that is still in an event is not given a second one until that event ends.
		if (activeEvents.values().stream().anyMatch(s -> s.armorStand == chosen))
			return;
		// Creating the state snapshots the stand's current head pose and yaw.
		activeEvents.put(eventIdCounter++, new ArmorStandEventState(event, player, chosen));

		EventLogProcedure.logEvent(server, "ArmorStand Event: " + event);
	}

	/**
	 * First gathers every ArmorStand inside the axis-aligned box, then drops those outside the
	 * horizontal circle.
	 */
	private static List<ArmorStand> findNearbyArmorStands(ServerLevel level, Player player) {
		double px = player.m_20185_();
		double py = player.m_20186_();
		double pz = player.m_20189_();
		AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H, px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
		List<ArmorStand> stands = level.m_6443_(ArmorStand.class, box, e -> true);

		// Distance filter
		double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// Passing the stand's own y removes the vertical term; for example, a stand at dx 10 and
		// dz 8 gives 164, which exceeds 144, so it is removed even though it lies inside the box.
		stands.removeIf(stand -> stand.m_20275_(px, stand.m_20186_(), pz) > rSq); // Check horizontal distance only

		return stands;
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<Integer, ArmorStandEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ArmorStandEventState> entry = iterator.next();
			ArmorStandEventState state = entry.getValue();

			// If stand or player lost, or the player left the stand's level, clean up safely
			if (!state.armorStand.m_6084_() || state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.armorStand.m_9236_()) {
				// Restore only if the stand is still alive
				if (state.armorStand.m_6084_())
					restoreOriginalPoses(state);
				// The state is dropped in the same pass that detects the loss, so no handler runs
				// on an invalid stand or player.
				iterator.remove();
				continue;
			}

			// The cast holds because the check above removed every state whose player level is not
			// a ServerLevel.
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;

			// Always track the head; some events then override the pose
			handleHeadTracking(server, state);

			// Head tracking has already run this tick, so HEAD_TWITCH overwrites the tracked pose
			// on its own ticks; at tick 6, for example, both run and the twitch pose is what
			// remains.
			switch (state.event) {
				case HEAD_TRACKING -> {
					// The limit is checked after the handler ran, so the last tick still shows its
					// effect before the pose is restored in the same pass.
					if (state.tickCount >= 200) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
				case ARMOR_SHIMMER -> {
					handleArmorShimmer(server, state);
					if (state.tickCount >= 100) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
				case SUDDEN_ROTATION -> {
					handleSuddenRotation(server, state);
					if (state.tickCount >= 60) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
				case HEAD_TWITCH -> {
					handleHeadTwitch(server, state);
					if (state.tickCount >= 40) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
				case RATTLE -> {
					handleRattle(server, state);
					if (state.tickCount >= 80) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
				case GHOST_SOUND -> {
					handleGhostSound(server, state);
					if (state.tickCount >= 100) {
						restoreOriginalPoses(state);
						iterator.remove();
					}
				}
			}
		}
	}

	// --- Handlers ---

	private static void handleHeadTracking(ServerLevel server, ArmorStandEventState state) {
		// Runs on even ticks only, so the first pass (tickCount 1) leaves the head unchanged.
		if (state.tickCount % 2 != 0)
			return;

		double dx = state.player.m_20185_() - state.armorStand.m_20185_();
		// The target point is the player's y plus m_20192_(), compared against a point 1.5 above
		// the stand's feet.
		double dy = state.player.m_20186_() + state.player.m_20192_() - state.armorStand.m_20186_() - 1.5;
		double dz = state.player.m_20189_() - state.armorStand.m_20189_();

		// Multiplying by 180/π turns the angle from radians into degrees, and the 90-degree offset
		// aligns it with the entity yaw convention used by the stand.
		float yaw = (float) (Mth.m_14136_(dz, dx) * (180D / Math.PI)) - 90.0F;
		float pitch = (float) (Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * (180D / Math.PI));

		float standYaw = state.armorStand.m_146908_();
		// The head pose is relative to the stand's body, so the world yaw is taken against the
		// stand's own yaw and wrapped by m_14177_ before clamping.
		float relativeYaw = Mth.m_14177_(yaw - standYaw);

		// Pitch is clamped to ±45 and yaw to ±75, so a player standing behind the stand leaves the
		// head stopped at the 75-degree limit.
		state.armorStand.m_31597_(new Rotations(Mth.m_14036_(pitch, -45.0F, 45.0F), Mth.m_14036_(relativeYaw, -75.0F, 75.0F), 0.0F));
	}

	private static void handleArmorShimmer(ServerLevel server, ArmorStandEventState state) {
		// While m_20280_ to the stand exceeds 36, no particles are sent.
		if (state.player.m_20280_(state.armorStand) > 36.0)
			return;
		if (state.tickCount % 5 == 0) {
			double x = state.armorStand.m_20185_();
			double y = state.armorStand.m_20186_() + 1.0;
			double z = state.armorStand.m_20189_();
			server.m_8767_(ParticleTypes.f_123809_, x, y, z, 2, 0.3, 0.5, 0.3, 0.1);
		}
	}

	private static void handleSuddenRotation(ServerLevel server, ArmorStandEventState state) {
		// Fires at ticks 20, 40 and 60; the tick-60 turn is undone straight away because the event
		// ends in that same pass.
		if (state.tickCount % 20 != 0)
			return;
		// The offset is applied to the yaw saved at trigger time rather than the current yaw, so
		// repeated turns do not build on each other.
		float randomYaw = state.originalYRot + (server.m_213780_().m_188501_() * 360.0f - 180.0f);
		state.armorStand.m_146922_(randomYaw);
		state.armorStand.f_19859_ = randomYaw; // Force update
		server.m_5594_(null, new BlockPos(state.armorStand.m_20183_()), SoundEvents.f_144243_, SoundSource.BLOCKS,
				0.7f, 0.9f + server.m_213780_().m_188501_() * 0.2f);
		server.m_8767_(ParticleTypes.f_123762_, state.armorStand.m_20185_(), state.armorStand.m_20186_() + 1.0, state.armorStand.m_20189_(), 6, 0.2, 0.5, 0.2, 0.02);
	}

	private static void handleHeadTwitch(ServerLevel server, ArmorStandEventState state) {
		// The jitter is applied to the saved starting head pose rather than the tracked pose, and
		// is clamped to the same ±45 and ±75 limits.
		if (state.tickCount % 3 != 0)
			return;
		float jitterYaw = (server.m_213780_().m_188501_() - 0.5f) * 20.0f;
		float jitterPitch = (server.m_213780_().m_188501_() - 0.5f) * 10.0f;

		Rotations r = new Rotations(Mth.m_14036_(state.originalHeadPose.m_123156_() + jitterPitch, -45.0F, 45.0F), Mth.m_14036_(state.originalHeadPose.m_123157_() + jitterYaw, -75.0F, 75.0F),
				state.originalHeadPose.m_123158_());
		state.armorStand.m_31597_(r);
		// This check sits inside the every-3rd-tick branch, so the sound needs a multiple of 30;
		// within the 40-tick run it plays only at tick 30.
		if (state.tickCount % 10 == 0) {
			server.m_5594_(null, new BlockPos(state.armorStand.m_20183_()), SoundEvents.f_11672_, SoundSource.BLOCKS,
					0.4f, 0.8f + server.m_213780_().m_188501_() * 0.4f);
		}
	}

	private static void handleRattle(ServerLevel server, ArmorStandEventState state) {
		if (state.tickCount % 5 != 0)
			return;
		server.m_8767_(ParticleTypes.f_123777_, state.armorStand.m_20185_(), state.armorStand.m_20186_() + 1.0, state.armorStand.m_20189_(), 1, 0.1, 0.2, 0.1, 0.01);
		// Particles appear every 5 ticks, and the sound plays at ticks 15, 30, 45, 60 and 75, five
		// times within the 80-tick run.
		if (state.tickCount % 15 == 0) {
			server.m_5594_(null, new BlockPos(state.armorStand.m_20183_()), SoundEvents.f_11675_, SoundSource.BLOCKS,
					0.6f, 0.9f + server.m_213780_().m_188501_() * 0.2f);
		}
	}

	private static void handleGhostSound(ServerLevel server, ArmorStandEventState state) {
		// Fires at ticks 25, 50, 75 and 100, so the last sound coincides with the tick on which
		// the event ends.
		if (state.tickCount % 25 != 0)
			return;
		server.m_5594_(null, new BlockPos(state.armorStand.m_20183_()), SoundEvents.f_215762_, SoundSource.HOSTILE, 0.3f,
				0.6f + server.m_213780_().m_188501_() * 0.4f);
		server.m_8767_(ParticleTypes.f_123783_, state.armorStand.m_20185_(), state.armorStand.m_20186_() + 1.0, state.armorStand.m_20189_(), 4, 0.2, 0.3, 0.2, 0.01);
	}

	// --- Helpers ---

	private static void restoreOriginalPoses(ArmorStandEventState state) {
		// Only the head pose and yaw are reset; a stand for which m_6084_() is false is left
		// untouched.
		if (state.armorStand.m_6084_()) {
			state.armorStand.m_31597_(state.originalHeadPose);
			state.armorStand.m_146922_(state.originalYRot);
		}
	}
}
