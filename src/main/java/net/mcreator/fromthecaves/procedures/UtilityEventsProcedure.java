/*
 * Plays short block sounds at brewing stands, grindstones, composters, cauldrons and enchanting
 * tables near players while the world phase is 1 or 2. The per-player tick scans the area around
 * each player every 60 ticks into a per-UUID cache, then makes a tension-scaled roll. On success
 * it picks an event type and a position that is not on cooldown, and queues an event state. The
 * server tick advances every queued state and lets handleEventTick emit its sounds until the event
 * reports it is finished. All maps are static and shared across players and levels, and nothing in
 * them is synchronized.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrewingStandBlock;
import net.minecraft.world.level.block.CauldronBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.EnchantmentTableBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class UtilityEventsProcedure {
	 // --- Probability Constants ---
	private static final double BASE_PROB_PHASE1 = 0.000035;
	/**
	 * Each phase passes its own base and maximum chances to
	 * ChunkTensionProcedure.rollDynamicProbability; phase 2 starts where phase 1 tops out.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000045;
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.000055;

	// --- Search Configuration ---
	private static final int SEARCH_RADIUS_H = 12;      // Horizontal search radius
	private static final int SEARCH_RADIUS_V = 6;       // Vertical search radius
	private static final int SEARCH_INTERVAL_TICKS = 60; // How often to search for blocks
	private static final int COOLDOWN_TICKS = 900;      // 45 seconds per block

	// --- Event Types ---
	private enum UtilityEvent {
		BREWING_BUBBLE,
		BREWING_SHATTER,
		GRINDSTONE_GRIND,
		COMPOSTER_NEST,
		CAULDRON_SPLASH,
		ENCHANTING_READER
	}

	// --- State Tracking ---
	private static class UtilityEventState {
		UtilityEvent event;
		Player player;
		/**
		 * The level is captured when the event starts so that onServerTick can drop the event once
		 * the player is in a different level.
		 */
		Level level;
		BlockPos pos;
		/**
		 * onServerTick increments this before each handleEventTick call, so the first call sees 1,
		 * not 0.
		 */
		int tickCount;

		UtilityEventState(UtilityEvent event, Player player, BlockPos pos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.pos = pos;
			this.tickCount = 0;
		}
	}

	/**
	 * Keyed by a counter that only increases. An entry is removed once handleEventTick reports it
	 * finished, or once its player is no longer in the ServerLevel the event started in.
	 */
	private static final Map<Integer, UtilityEventState> activeEvents = new HashMap<>();
	/**
	 * Maps a block position to the game time until which it cannot be chosen again. It is shared
	 * by all players and carries no dimension, and entries stay until onServerStopped clears the
	 * map.
	 */
	private static final Map<BlockPos, Long> blockCooldowns = new HashMap<>();
	/**
	 * Holds, per player UUID, each event type and the positions found for it. It is replaced
	 * wholesale on every rescan, and events with no blocks have no key.
	 */
	private static final Map<UUID, Map<UtilityEvent, List<BlockPos>>> blockCache = new HashMap<>();
	private static int eventIdCounter = 0;

	// --- Player logout ---
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Drops the player's scan results; after login the next 60-tick scan rebuilds them.
		blockCache.remove(event.getEntity().m_20148_());
	}

	// --- Server stop ---
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// The maps are static, so without this the cooldowns would carry over into the next server
		// started in the same process.
		blockCooldowns.clear();
	}

	// --- Periodic search & probability roll ---
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Player tick events fire in both phases; handling only END runs the logic once per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;
		Level level = player.m_9236_();
		// Players whose level is not a ServerLevel are skipped, so scans and rolls happen only on
		// the server.
		if (!(level instanceof ServerLevel server))
			return;

		// Only phases 1–2
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// Refresh cache every SEARCH_INTERVAL_TICKS
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// This rescans when the player's tick counter is a multiple of 60 (0, 60, 120, …).
			// Until the first scan there is no cache entry, and the null check below returns.
			blockCache.put(playerUUID, findValidBlocks(server, player.m_20183_()));
		}

		// Roll for event using ChunkTension
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		// The roll is made before the cache is consulted, so it also runs for players with no
		// utility blocks nearby.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "UtilityEvents"))
			return;

		Map<UtilityEvent, List<BlockPos>> cached = blockCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;

		// Pick a random event type that has available blocks
		List<UtilityEvent> availableEvents = new ArrayList<>(cached.keySet());
		// Types are chosen uniformly, not by block count. A brewing stand fills two types, so with
		// one brewing stand and one grindstone nearby the brewing stand is picked 2 times in 3.
		UtilityEvent chosenEvent = availableEvents.get(server.m_213780_().m_188503_(availableEvents.size()));

		// Pick a random block of that type
		List<BlockPos> positions = cached.get(chosenEvent);
		long currentTime = server.m_46467_();
		// This prunes the cached list in place, so positions on cooldown stay out until the next
		// rescan. The test is strict: a position whose cooldown equals the current time is usable
		// again.
		positions.removeIf(pos -> blockCooldowns.containsKey(pos) && currentTime < blockCooldowns.get(pos));
		if (positions.isEmpty())
			return;

		BlockPos chosenPos = positions.get(server.m_213780_().m_188503_(positions.size()));
		// For example, a position chosen at game time 10000 is blocked until 10900.
		blockCooldowns.put(chosenPos, currentTime + COOLDOWN_TICKS);

		// Start the event
		activeEvents.put(eventIdCounter++, new UtilityEventState(chosenEvent, player, chosenPos));
		EventLogProcedure.logEvent(server, "Utility Event: " + chosenEvent);
	}

	// --- Tick active events for sound effects ---
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;

		// The explicit iterator allows entries to be removed during the loop without a
		// ConcurrentModificationException.
		Iterator<Map.Entry<Integer, UtilityEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, UtilityEventState> entry = iterator.next();
			UtilityEventState state = entry.getValue();
			// The event is cancelled if the player is no longer in a ServerLevel or is in a
			// different one from where it started.
			if (!(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
				iterator.remove();
				continue;
			}

			state.tickCount++;
			if (handleEventTick(server, state)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Returns true once the event has finished. Each case is an arrow case, so there is no
	 * fall-through and unmatched ticks reach the final false.
	 */
	private static boolean handleEventTick(ServerLevel server, UtilityEventState state) {
		switch (state.event) {
			case BREWING_BUBBLE -> {
				// Bubbling sound loop at the brewing stand for ~5 seconds
				if (state.tickCount % 20 == 0 && state.tickCount <= 100) {
					server.m_5594_(null, state.pos, SoundEvents.f_11772_,
							SoundSource.BLOCKS, 0.4f, 1.0f);
				}
				// Sounds play at ticks 20, 40, 60, 80 and 100, five in all; the event is removed
				// on tick 106.
				if (state.tickCount > 105)
					return true;
			}

			case BREWING_SHATTER -> {
				// Single sound, then the event ends
				if (state.tickCount == 1) {
					server.m_5594_(null, state.pos, SoundEvents.f_11983_,
							SoundSource.BLOCKS, 0.6f, 0.8f);
					// The first call always sees tickCount 1, so these one-shot events play
					// exactly once and end immediately.
					return true;
				}
			}

			case GRINDSTONE_GRIND -> {
				// Repeated grinding noises
				if (state.tickCount % 30 == 0 && state.tickCount <= 120) {
					server.m_5594_(null, state.pos, SoundEvents.f_11998_,
							SoundSource.BLOCKS, 0.3f, 0.5f);
				}
				// Four sounds play at ticks 30, 60, 90 and 120, and the event ends at tick 126.
				if (state.tickCount > 125)
					return true;
			}

			case COMPOSTER_NEST -> {
				// Repeated sounds at the composter
				if (state.tickCount % 15 == 0 && state.tickCount <= 60) {
					server.m_5594_(null, state.pos, SoundEvents.f_11992_,
							SoundSource.BLOCKS, 0.4f, 0.7f);
				}
				// Four sounds play at ticks 15, 30, 45 and 60, and the event ends at tick 66.
				if (state.tickCount > 65)
					return true;
			}

			case CAULDRON_SPLASH -> {
				// Single splash, then the event ends
				if (state.tickCount == 1) {
					server.m_5594_(null, state.pos, SoundEvents.f_11917_,
							SoundSource.BLOCKS, 0.4f, 1.2f);
					return true;
				}
			}

			case ENCHANTING_READER -> {
				// Rapid repeated sounds at the enchanting table
				if (state.tickCount % 3 == 0 && state.tickCount <= 45) {
					server.m_5594_(null, state.pos, SoundEvents.f_11713_,
							SoundSource.BLOCKS, 0.5f, 1.5f);
				}
				// Fifteen sounds play, every 3 ticks from 3 to 45, and the event ends at tick 51.
				if (state.tickCount > 50)
					return true;
			}
		}
		// The event is kept for the next server tick.
		return false;
	}

	// --- Block scanner ---
	private static Map<UtilityEvent, List<BlockPos>> findValidBlocks(ServerLevel level, BlockPos playerPos) {
		// Scans a vertical cylinder of radius 12 around the player, six blocks above and below,
		// and returns the matching positions grouped by event type.
		Map<UtilityEvent, List<BlockPos>> found = new HashMap<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// The vertical range is clamped to the level's height bounds; the upper bound subtracts 1
		// to stay inclusive.
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				// Columns outside the circle are skipped. For example, dx=9 and dz=8 give
				// 81+64=145, which is over 144 and excluded, while dx=12 and dz=0 is kept.
				if (dx * dx + dz * dz > rSq)
					continue;

				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					// Positions that fail this level check are skipped before their block state is
					// read.
					if (!level.m_46749_(mutable))
						continue;

					BlockState state = level.m_8055_(mutable);
					Block block = state.m_60734_();

					if (block instanceof BrewingStandBlock) {
						addBlockToCache(found, UtilityEvent.BREWING_BUBBLE, mutable);
						// A brewing stand is listed under both brewing events.
						addBlockToCache(found, UtilityEvent.BREWING_SHATTER, mutable);
					} else if (block instanceof GrindstoneBlock) {
						addBlockToCache(found, UtilityEvent.GRINDSTONE_GRIND, mutable);
					} else if (block instanceof ComposterBlock) {
						addBlockToCache(found, UtilityEvent.COMPOSTER_NEST, mutable);
					} else if (block instanceof CauldronBlock || block instanceof LayeredCauldronBlock) {
						// Both cauldron block classes map to the same splash event.
						addBlockToCache(found, UtilityEvent.CAULDRON_SPLASH, mutable);
					} else if (block instanceof EnchantmentTableBlock) {
						addBlockToCache(found, UtilityEvent.ENCHANTING_READER, mutable);
					}
				}
			}
		}
		return found;
	}

	private static void addBlockToCache(Map<UtilityEvent, List<BlockPos>> cache,
			UtilityEvent event, BlockPos pos) {
		// The mutable position is reused for every coordinate, so the list must not hold that
		// object. It stores what m_7949_() returns instead.
		cache.computeIfAbsent(event, k -> new ArrayList<>()).add(pos.m_7949_());
	}
}
