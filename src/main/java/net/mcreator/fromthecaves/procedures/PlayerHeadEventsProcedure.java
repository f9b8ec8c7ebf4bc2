/*
 * Gives skull and head blocks near players brief ambient events during phases 1 and 2. On each
 * player tick the nearby heads are rescanned every 40 ticks into a per-player cache, and a chance
 * roll through ChunkTensionProcedure is made. When the roll passes, one random head that is not on
 * cooldown is paired with a random event and stored in activeEvents. Each server tick then
 * advances every stored event through its handler and removes it after 240 ticks. It is also
 * removed early if its player leaves the level the event started in. On logout the player's cache
 * and events are discarded.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerHeadEventsProcedure {
	// === PHASE-SPECIFIC PROBABILITY CONFIGURATION ===
	private static final double BASE_PROB_PHASE1 = 0.000035; // 0.0035%
	/**
	 * The phase 2 pair is higher than the phase 1 pair, and each pair is passed as the base and
	 * max to rollDynamicProbability.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000045; // 0.0045%
	private static final double BASE_PROB_PHASE2 = 0.000045; // 0.0045%
	private static final double MAX_PROB_PHASE2 = 0.00005; // 0.0050%

	// === STRICT SEARCH RADIUS CONFIGURATION ===
	private static final int SEARCH_RADIUS_H = 12;
	/**
	 * The scan covers up to 13 layers, from 6 below the player's block to 6 above it, clamped to
	 * the level's build height.
	 */
	private static final int SEARCH_RADIUS_V = 6;

	// === COOLDOWN CONFIGURATION ===
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * This is measured in level game time, so a head picked at time 1000 can be picked again from
	 * time 1005.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5;
	/**
	 * The handlers see tickCount values 1 through 240, and the event is removed on tick 240.
	 */
	private static final int EVENT_DURATION = 240; // 12 seconds

	// Event types
	private enum HeadEvent {
		HEAD_ROTATION, // Skull slowly rotates toward player
		HEAD_BREATHING, // Skull has breathing sound effects
		HEAD_DARKENING // Dark particles gather around the skull
	}

	/**
	 * tickCount is incremented before each handler call, so handlers never see 0. breathingCycle
	 * counts the breaths played so far.
	 */
	private static class HeadEventState {
		HeadEvent event;
		Player player;
		/**
		 * The starting level is kept so onServerTick can tell when the player has changed
		 * dimension.
		 */
		Level level;
		BlockPos headPos;
		int tickCount;
		int breathingCycle; // For tracking breathing sound intervals

		HeadEventState(HeadEvent event, Player player, BlockPos headPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.headPos = headPos;
			this.tickCount = 0;
			this.breathingCycle = 0;
		}
	}

	// Caches
	private static final Map<Integer, HeadEventState> activeEvents = new HashMap<>();
	private static final Map<BlockPos, Long> headCooldowns = new HashMap<>();
	/**
	 * Each scan replaces the whole list, so entries can go stale for up to 40 ticks after a head
	 * is broken or placed.
	 */
	private static final Map<UUID, List<BlockPos>> playerHeadCache = new HashMap<>();

	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		playerHeadCache.remove(player.m_20148_());
		// Events are matched by Player reference, which removes only events started for this exact
		// player object.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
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
		// A scan runs only when this counter is a multiple of 40. Before the first scan, the cache
		// lookup below returns null and the tick ends.
		int currentTick = player.f_19797_;

		// Update head cache every 40 ticks
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			List<BlockPos> newCache = findValidHeads(server, player.m_20183_());
			playerHeadCache.put(playerUUID, newCache);
		}

		// Calculate probability based on phase
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		// The roll is made on every tick, before the cache is checked, so it happens even when no
		// heads are nearby.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "PlayerHeadEvents"))
			return;

		// Check if we have cached heads
		List<BlockPos> cachedHeads = playerHeadCache.get(playerUUID);
		if (cachedHeads == null || cachedHeads.isEmpty())
			return;

		// Filter out heads on cooldown
		long currentTime = server.m_46467_();
		List<BlockPos> validHeads = new ArrayList<>(cachedHeads);
		// A head stays excluded while the current time is below its stored expiry, and it is
		// eligible again once the time reaches it.
		validHeads.removeIf(pos -> headCooldowns.containsKey(pos) && currentTime < headCooldowns.get(pos));

		if (validHeads.isEmpty())
			return;

		// Select a random head
		BlockPos selectedHead = validHeads.get(server.m_213780_().m_188503_(validHeads.size()));

		// Select one of 3 event types randomly
		HeadEvent event = HeadEvent.values()[server.m_213780_().m_188503_(HeadEvent.values().length)];

		// Register cooldown on the selected head
		headCooldowns.put(selectedHead, currentTime + COOLDOWN_TICKS_LIMIT);

		// Start the event
		int eventId = eventIdCounter++;
		activeEvents.put(eventId, new HeadEventState(event, player, selectedHead));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<Integer, HeadEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, HeadEventState> entry = iterator.next();
			HeadEventState state = entry.getValue();

			// A player whose level is not a ServerLevel, or not the starting level, has the event
			// dropped without finishing it.
			if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}
			ServerLevel server = (ServerLevel) state.player.m_9236_();

			state.tickCount++;

			switch (state.event) {
				case HEAD_ROTATION -> handleHeadRotation(server, state);
				case HEAD_BREATHING -> handleBreathing(server, state);
				case HEAD_DARKENING -> handleDarkening(server, state);
			}

			if (state.tickCount >= EVENT_DURATION) {
				iterator.remove();
			}
		}
	}

	// === HELPER METHODS ===

	private static List<BlockPos> findValidHeads(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> validHeads = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		// rSq is 144, so the horizontal test keeps columns inside a circle of radius 12 rather
		// than the full square.
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				// For example, dx=12 and dz=0 gives 144, which is kept, while dx=9 and dz=9 gives
				// 162, which is skipped.
				if (dx * dx + dz * dz > rSq)
					continue;
				for (int y = minY; y <= maxY; y++) {
					mutablePos.m_122178_(x, y, z);
					// Only positions in loaded chunks are read, so the scan never forces chunk
					// loading.
					if (level.m_46749_(mutablePos)) {
						BlockState state = level.m_8055_(mutablePos);
						if (isSkullOrHeadBlock(state)) {
							// mutablePos is reused across the loop, so an immutable copy is stored
							// instead of the shared object.
							validHeads.add(mutablePos.m_7949_());
						}
					}
				}
			}
		}
		return validHeads;
	}

	/**
	 * Checks if a block is a skull or head.
	 */
	private static boolean isSkullOrHeadBlock(BlockState state) {
		if (state.m_60795_()) {
			return false;
		}

		// Check for skull block classes
		if (state.m_60734_() instanceof SkullBlock
				|| state.m_60734_() instanceof WallSkullBlock) {
			return true;
		}

		// Fallback: check block name
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key != null) {
			String blockName = key.toString();
			return blockName.contains("skull") || blockName.contains("head");
		}

		return false;
	}

	/**
	 * Handles head rotation - the skull slowly turns to look at the player.
	 */
	private static void handleHeadRotation(ServerLevel server, HeadEventState state) {
		BlockState headState = server.m_8055_(state.headPos);
		// Wall skulls are accepted by the scan but fail here, so HEAD_ROTATION on a wall skull
		// does nothing for its whole duration.
		if (!(headState.m_60734_() instanceof SkullBlock)) {
			return;
		}

		if (state.tickCount % 8 == 0) { // Rotate every 8 ticks (~0.4 seconds)
			// Calculate direction to player
			double dx = state.player.m_20185_() - (state.headPos.m_123341_() + 0.5);
			double dz = state.player.m_20189_() - (state.headPos.m_123343_() + 0.5);

			// Convert to Minecraft rotation (0-15 for skull block)
			float targetYaw = (float) (Math.atan2(dz, dx) * (180 / Math.PI)) - 90;
			int rotation = (int) (targetYaw / 22.5f);
			// The int cast truncates toward zero and floorMod wraps negatives into 0-15. A player
			// due east gives -90/22.5=-4, which becomes 12.
			rotation = Math.floorMod(rotation, 16);

			// Update skull rotation
			server.m_7731_(state.headPos,
					headState.m_61124_(SkullBlock.f_56314_, rotation), 3);
		}
	}

	/**
	 * Handles breathing sound effects.
	 */
	private static void handleBreathing(ServerLevel server, HeadEventState state) {
		// Within the 240-tick lifetime this fires at ticks 80, 160 and 240, giving three breaths.
		if (state.tickCount % 80 == 0) { // Every 4 seconds
			server.m_5594_(null, state.headPos, ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_(),
					SoundSource.BLOCKS, 0.2F, ConfigScreenConfiguration.getCaveAmbientPitch());
			state.breathingCycle++;
		}

		// Subtle breath clouds
		if (state.tickCount % 80 == 0 && state.breathingCycle > 0) {
			server.m_8767_(ParticleTypes.f_123762_,
					state.headPos.m_123341_() + 0.5, state.headPos.m_123342_() + 0.3, state.headPos.m_123343_() + 0.5,
					3, 0.1, 0.05, 0.1, 0.01);
		}
	}

	/**
	 * Handles darkening effects: growing particles and faint extinguish sounds.
	 */
	private static void handleDarkening(ServerLevel server, HeadEventState state) {
		// Play subtle dark particles around the skull
		if (state.tickCount % 10 == 0) {
			// The particle count grows with time: 1 at tick 10, 4 at tick 40, and capped at 8 from
			// tick 80 onward.
			int particleCount = Math.min((state.tickCount / 10), 8);
			server.m_8767_(ParticleTypes.f_123762_,
					state.headPos.m_123341_() + 0.5, state.headPos.m_123342_() + 0.5, state.headPos.m_123343_() + 0.5,
					particleCount, 0.15, 0.15, 0.15, 0.005);
		}

		// Play a faint extinguish sound
		if (state.tickCount % 60 == 0 && state.tickCount > 60) {
			SoundUtil.playExtinguishSound(server, state.headPos, SoundSource.BLOCKS, 0.3f, 0.5f);
		}
	}
}
