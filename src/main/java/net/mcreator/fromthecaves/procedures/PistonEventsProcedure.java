package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side ambient piston sounds. A server player in phase 1 or 2 can start at most one event
 * per tick on a nearby piston. onServerTick then plays it out over the following ticks.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PistonEventsProcedure {
	// === PHASE-SPECIFIC PROBABILITY CONFIGURATION ===
	private static final double BASE_PROB_PHASE1 = 0.000045; // 0.0045%
	/**
	 * Each base/max pair is passed to rollDynamicProbability as a per-player, per-tick chance
	 * range. Phase 2 uses the higher pair.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000055; // 0.0055%
	private static final double BASE_PROB_PHASE2 = 0.000055; // 0.0055%
	private static final double MAX_PROB_PHASE2 = 0.000065; // 0.0065%

	// === STRICT SEARCH RADIUS CONFIGURATION ===
	private static final int SEARCH_RADIUS_H = 12;
	/**
	 * Scan shape is a circle of radius 12 in x/z and ±6 in y, with y clamped to the level's height
	 * bounds.
	 */
	private static final int SEARCH_RADIUS_V = 6;

	// === COOLDOWN CONFIGURATION ===
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * 600 ticks is 30 seconds at 20 ticks per second. The cooldown is keyed by position, so it is
	 * shared by all players.
	 */
	private static final int COOLDOWN_TICKS = 600;

	// Event types
	private enum PistonEvent {
		PHANTOM_CYCLE, // Quiet extend/retract without visible state change
		RAPID_MALFUNCTION, // Multiple fast extend/retract cycles
		HEAVY_THUD, // Single extend + thud without retract (struggling?)
		SLIME_SCRAPE, // For sticky pistons: soft friction sounds
		STRUGGLE // Piston block trying to move but stuck
	}

	/**
	 * The player is kept so the level can be found again on every server tick.
	 */
	private static class PistonEventState {
		PistonEvent event;
		Player player;
		Level level;
		BlockPos pistonPos;
		boolean isSticky;
		int tickCount;

		PistonEventState(PistonEvent event, Player player, BlockPos pos, boolean isSticky) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.pistonPos = pos;
			this.isSticky = isSticky;
			this.tickCount = 0;
		}
	}

	// Caches
	private static final Map<Integer, PistonEventState> activeEvents = new HashMap<>();
	/**
	 * Holds the absolute game time at which a piston becomes selectable again. Entries are
	 * overwritten, never removed.
	 */
	private static final Map<BlockPos, Long> pistonCooldowns = new HashMap<>();
	/**
	 * The list is replaced whole on each refresh. It is absent until the player's tick count first
	 * hits a multiple of 40, so no event can start before then.
	 */
	private static final Map<UUID, List<BlockPos>> pistonCache = new HashMap<>();

	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		pistonCache.remove(event.getEntity().m_20148_());
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		if (!(player.m_9236_() instanceof ServerLevel))
			return;
		ServerLevel server = (ServerLevel) player.m_9236_();

		// Only works in Phase 1-2
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		// This is the player's own tick count, so cache refreshes are staggered between players.
		int currentTick = player.f_19797_;

		// OPTIMIZATION: Update piston cache every 40 ticks instead of every tick
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// Positions can be up to 39 ticks old, so a selected spot may no longer hold a piston;
			// the sounds still play there.
			List<BlockPos> newCache = findValidPistons(server, player.m_20183_());
			pistonCache.put(playerUUID, newCache);
		}

		// Calculate probability based on phase
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		// The roll is spent before the cache is checked, even when no pistons are near.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "PistonEvents"))
			return;

		// Check if we have cached pistons
		List<BlockPos> cachedPistons = pistonCache.get(playerUUID);
		if (cachedPistons == null || cachedPistons.isEmpty())
			return;

		// Filter out pistons on global cooldown
		long currentTime = server.m_46467_();
		List<BlockPos> validPistons = new ArrayList<>(cachedPistons);
		// Filters a copy so the cached list stays intact. A piston is excluded while current time
		// < stored end time.
		validPistons.removeIf(pos -> pistonCooldowns.containsKey(pos) && currentTime < pistonCooldowns.get(pos));

		if (validPistons.isEmpty())
			return;

		// Select a random piston from the cached list
		BlockPos selectedPiston = validPistons.get(server.m_213780_().m_188503_(validPistons.size()));
		BlockState pistonState = server.m_8055_(selectedPiston);
		// The block is read again here because the cached position may be stale.
		boolean isSticky = isStickyPiston(pistonState);

		// Select one of 5 event types randomly
		PistonEvent event = PistonEvent.values()[server.m_213780_().m_188503_(PistonEvent.values().length)];

		// Adjust for sticky vs regular pistons
		if (event == PistonEvent.SLIME_SCRAPE && !isSticky) {
			// Regular pistons therefore get PHANTOM_CYCLE 2 times out of 5.
			event = PistonEvent.PHANTOM_CYCLE; // Regular pistons use phantom cycle instead
		}

		// Register global cooldown on the selected piston
		pistonCooldowns.put(selectedPiston, currentTime + COOLDOWN_TICKS);

		// Start the event
		int eventId = eventIdCounter++;
		activeEvents.put(eventId, new PistonEventState(event, player, selectedPiston, isSticky));
		EventLogProcedure.logEvent(server, "Piston Event: " + event + " at " + selectedPiston);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<Integer, PistonEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, PistonEventState> entry = iterator.next();
			PistonEventState state = entry.getValue();

			// An event whose player is not in a ServerLevel, or not in the level it started in, is
			// dropped unfinished.
			if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}
			ServerLevel server = (ServerLevel) state.player.m_9236_();

			// Incremented before handling, so the first handled tick is 1.
			state.tickCount++;
			boolean completed = handleEventTick(server, state);

			if (completed) {
				iterator.remove();
			}
		}
	}

	/**
	 * Handles a single tick for an active event.
	 * 
	 * @return true if the event is finished, false otherwise.
	 */
	private static boolean handleEventTick(ServerLevel server, PistonEventState state) {
		// Returning true removes the event. Arrow cases don't fall through.
		switch (state.event) {
			// Two sounds 40 ticks apart, at ticks 1 and 41.
			case PHANTOM_CYCLE -> {
				// Single extend+retract cycle, subtle, no visible state change
				if (state.tickCount == 1) {
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.5f, 1.0f);
				} else if (state.tickCount == 41) { // After 2 seconds
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12311_, SoundSource.BLOCKS, 0.5f,
							1.0f);
					return true; // Event complete
				}
			}
			// Plays at ticks 4, 8, 12, 16 and 20. t/4 is odd at 4, 12 and 20, giving f_12311_, and
			// even at 8 and 16, giving f_12312_. The event ends at tick 26.
			case RAPID_MALFUNCTION -> {
				// Rapid alternating extend/retract sounds
				if (state.tickCount % 4 == 0 && state.tickCount <= 20) {
					// Alternates between extend and retract
					if ((state.tickCount / 4) % 2 == 0) {
						server.m_5594_(null, state.pistonPos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.5f,
								1.5f);
					} else {
						server.m_5594_(null, state.pistonPos, SoundEvents.f_12311_, SoundSource.BLOCKS, 0.5f,
								1.5f);
					}
				}
				if (state.tickCount > 25)
					return true; // Event complete
			}
			// Both sounds play together and the event ends on its first tick.
			case HEAVY_THUD -> {
				// Single extend + thud (struggling?)
				if (state.tickCount == 1) {
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.8f, 0.5f);
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12010_, SoundSource.BLOCKS, 1.0f,
							0.5f);
					return true; // Quick event
				}
			}
			// Six sounds, at ticks 10 through 60; the event ends at tick 66.
			case SLIME_SCRAPE -> {
				// Soft friction sounds for sticky pistons
				if (state.tickCount % 10 == 0 && state.tickCount <= 60) {
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12393_, SoundSource.BLOCKS, 0.4f,
							0.8f);
				}
				if (state.tickCount > 65)
					return true;
			}
			// Six sounds, at ticks 5 through 30; the event ends at tick 36.
			case STRUGGLE -> {
				// Piston attempting to move but stuck
				if (state.tickCount % 5 == 0 && state.tickCount <= 30) {
					server.m_5594_(null, state.pistonPos, SoundEvents.f_12312_, SoundSource.BLOCKS, 0.3f, 1.8f);
				}
				if (state.tickCount > 35)
					return true;
			}
		}
		return false;
	}

	// === HELPER METHODS ===

	/**
	 * Finds all valid pistons within the defined search radius using an optimized
	 * loop.
	 */
	private static List<BlockPos> findValidPistons(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> validPistons = new ArrayList<>();

		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();

		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				// Skips corners of the 25×25 square. For example, dx=9, dz=9 gives 162 > 144.
				if (dx * dx + dz * dz > rSq)
					continue;

				for (int y = minY; y <= maxY; y++) {
					mutablePos.m_122178_(x, y, z);

					if (level.m_46749_(mutablePos)) {
						BlockState state = level.m_8055_(mutablePos);

						if (isPistonBlock(state)) {
							// mutablePos is overwritten every step, so a separate position must be
							// stored, not the cursor itself.
							validPistons.add(mutablePos.m_7949_());
						}
					}
				}
			}
		}

		return validPistons;
	}

	/**
	 * Checks if a block is a piston.
	 */
	private static boolean isPistonBlock(BlockState state) {
		if (state.m_60795_()) {
			return false;
		}

		// Check for piston block class
		if (state.m_60734_() instanceof PistonBaseBlock) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if a piston is sticky or regular by examining the block name.
	 */
	private static boolean isStickyPiston(BlockState state) {
		// Use registry name to distinguish sticky vs regular piston
		ResourceLocation registryKey = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (registryKey != null) {
			// Only the id path is tested, not the namespace. Any block whose path contains
			// "sticky" counts.
			return registryKey.m_135815_().contains("sticky");
		}
		return false;
	}
}
