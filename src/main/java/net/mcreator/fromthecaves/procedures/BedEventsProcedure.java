/*
 * Plays footsteps that close in on a player who passes the m_5803_ check, while the phase is 1 or
 * 2. On each END player tick, a player with no running event and no cooldown gets a tension roll
 * with its base and cap scaled by 50. On success, an event with a random step style, the player's
 * position as bedPos and the direction read into facing is recorded, and a 2400-tick cooldown
 * starts. Every server tick advances each event, moving the steps one block closer per step. For
 * the first 120 ticks, onWakeUp cancels waking when the event allows it. After that, waking or
 * failing the m_5803_ check ends the event.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedEventsProcedure {

	/**
	 * Both values are multiplied by 50 before the roll: phase 1 becomes 0.0125 and 0.015, phase 2
	 * becomes 0.0175 and 0.02.
	 */
	private static final double BASE_PROB_PHASE1 = 0.00025;
	private static final double MAX_PROB_PHASE1 = 0.0003;
	private static final double BASE_PROB_PHASE2 = 0.00035;
	private static final double MAX_PROB_PHASE2 = 0.0004;

	private enum BedEvent {
		APPROACHING_STEPS, RUNNING_STEPS, SLOW_STEPS, ERRATIC_STEPS
	}

	/**
	 * currentDistance counts down once per step from 10, sleepLockTicks counts down once per
	 * server tick from 120, and nextStepTick is the tickCount at which the next step is due.
	 */
	private static class BedEventState {
		BedEvent event;
		Player player;
		BlockPos bedPos;
		int tickCount;
		Direction approachDir;

		int currentDistance;
		int sleepLockTicks;
		int nextStepTick;

		BedEventState(BedEvent event, Player player, BlockPos bedPos, Direction dir) {
			this.event = event;
			this.player = player;
			this.bedPos = bedPos;
			this.tickCount = 0;
			this.approachDir = dir;
			this.currentDistance = 10;
			this.sleepLockTicks = 120;
			this.nextStepTick = 0;
		}
	}

	/**
	 * Keys come from an increasing counter; onPlayerTick allows at most one entry per player by
	 * scanning values for the UUID.
	 */
	private static final Map<Integer, BedEventState> activeEvents = new HashMap<>();
	/**
	 * Holds the game time at which each player's cooldown ends; it is removed on logout, so a
	 * rejoining player starts without one.
	 */
	private static final Map<UUID, Long> bedCooldowns = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		bedCooldowns.remove(player.m_20148_());
		// Matches by object identity, while the other handlers compare UUIDs.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel))
			return;
		ServerLevel server = (ServerLevel) level;

		if (!player.m_5803_())
			return;

		UUID playerId = player.m_20148_();
		long currentTime = server.m_46467_();
		if (activeEvents.values().stream().anyMatch(s -> s.player.m_20148_().equals(playerId)))
			return;
		if (bedCooldowns.containsKey(playerId) && currentTime < bedCooldowns.get(playerId))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		double baseProb = (phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2);
		double maxProb = (phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2);

		baseProb *= 50.0;
		maxProb *= 50.0;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb))
			return;
		Direction facing = player.m_6350_();
		BedEvent randomEvent = BedEvent.values()[server.m_213780_().m_188503_(BedEvent.values().length)];
		EventLogProcedure.logEvent(server, "Bed Event: " + randomEvent);
		activeEvents.put(eventIdCounter++, new BedEventState(randomEvent, player, player.m_20183_(), facing));
		// The cooldown counts 2400 ticks from the event's start, not its end.
		bedCooldowns.put(playerId, currentTime + 2400);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		// Iterating a snapshot lets activeEvents.remove run inside the loop without disturbing
		// iteration.
		List<Map.Entry<Integer, BedEventState>> entries = new ArrayList<>(activeEvents.entrySet());

		for (Map.Entry<Integer, BedEventState> entry : entries) {
			Integer id = entry.getKey();
			BedEventState state = entry.getValue();

			if (!(state.player.m_9236_() instanceof ServerLevel)) {
				activeEvents.remove(id);
				continue;
			}

			// The countdown runs before the check below, so the event survives a failed m_5803_
			// check until 120 server ticks have passed.
			if (state.sleepLockTicks > 0)
				state.sleepLockTicks--;

			if (!state.player.m_5803_() && state.sleepLockTicks <= 0) {
				activeEvents.remove(id);
				continue;
			}

			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;
			// All four kinds go through the same handler; the kind only changes pitch and step
			// interval.
			handleApproachingSteps(server, state, id);
		}
	}

	@SubscribeEvent
	public static void onWakeUp(PlayerWakeUpEvent event) {
		Player player = event.getEntity();
		if (!(player.m_9236_() instanceof ServerLevel))
			return;
		Optional<BedEventState> stateOpt = activeEvents.values().stream()
				.filter(s -> s.player.m_20148_().equals(player.m_20148_())).findFirst();

		if (stateOpt.isPresent()) {
			BedEventState state = stateOpt.get();
			if (state.sleepLockTicks > 0) {
				if (event.isCancelable()) {
					event.setCanceled(true);
				}
			} else {
				// Removes every event for this UUID, not just the one found above.
				activeEvents.values().removeIf(s -> s.player.m_20148_().equals(player.m_20148_()));
			}
		}
	}

	private static void handleApproachingSteps(ServerLevel server, BedEventState state, int id) {
		if (state.tickCount >= state.nextStepTick) {
			// Steps stop at distance 2, but the event stays until waking or a failed m_5803_ check
			// removes it.
			if (state.currentDistance <= 2)
				return;
			BlockPos soundPos = state.player.m_20183_().m_5484_(state.approachDir, state.currentDistance);
			BlockPos floorPos = soundPos.m_7495_();
			BlockState floorState = server.m_8055_(floorPos);

			// The step sound comes from the first of floorPos, soundPos and the block under bedPos
			// that fails the m_60795_ test; if none does, a fixed sound is used.
			SoundEvent stepSound = null;

			if (!floorState.m_60795_()) {
				stepSound = floorState.getSoundType(server, floorPos, state.player).m_56776_();
			} else {
				BlockState atPosState = server.m_8055_(soundPos);
				if (!atPosState.m_60795_()) {
					stepSound = atPosState.getSoundType(server, soundPos, state.player).m_56776_();
				} else {
					BlockPos underBed = state.bedPos.m_7495_();
					BlockState underBedState = server.m_8055_(underBed);
					if (!underBedState.m_60795_()) {
						stepSound = underBedState.getSoundType(server, underBed, state.player).m_56776_();
					} else {
						stepSound = SoundEvents.f_12450_;
					}
				}
			}

			if (stepSound != null) {
				// Steps louden as they near: distance 10 gives 0.2 and distance 3 gives 0.9, so
				// the 0.1 floor is never reached from a start of 10.
				float volume = 1.0f - ((state.currentDistance - 2) * 0.1f);
				if (volume < 0.1f)
					volume = 0.1f;

				float pitch = 1.0f;
				// RUNNING_STEPS shifts pitch up from a 1.1 base and SLOW_STEPS down to a 0.85
				// base; the other kinds keep 1.0.
				if (state.event == BedEvent.RUNNING_STEPS) {
					pitch = 1.1f + (float) server.m_213780_().m_188500_() * 0.1f;
				} else if (state.event == BedEvent.SLOW_STEPS) {
					pitch = 0.85f + (float) server.m_213780_().m_188500_() * 0.05f;
				}

				server.m_5594_(null, soundPos, stepSound, SoundSource.BLOCKS, volume, pitch);
			}

			int interval;
			switch (state.event) {
			case RUNNING_STEPS:
				interval = 5;
				break;
			case SLOW_STEPS:
				interval = 18;
				break;
			case ERRATIC_STEPS:
				// A draw of 0 gives the short 4-tick gap; any other draw gives 12.
				interval = server.m_213780_().m_188503_(3) == 0 ? 4 : 12;
				break;
			default:
				interval = 10;
				break;
			}

			// nextStepTick starts at 0 and tickCount is already 1 on the first handled tick, so
			// the first step plays at once. For example, APPROACHING_STEPS plays at ticks 1, 11,
			// …, 71 for distances 10 down to 3.
			state.nextStepTick = state.tickCount + interval;
			state.currentDistance--;
		}
	}
}
