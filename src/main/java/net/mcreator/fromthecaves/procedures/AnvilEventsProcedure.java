/*
 * Plays a single anvil sound at a nearby anvil while the phase from PhaseManagerProcedure is 1 or
 * 2. On each server-side player tick it rescans for anvils every 40 ticks into a per-player cache.
 * It then rolls through ChunkTensionProcedure, and on success picks an anvil that is off cooldown
 * and an event kind, stores an AnvilEventState under a new id and logs it. The server tick
 * advances every stored state, plays its sound on its first tick and drops it after SOUND_DURATION
 * ticks. The three maps are static and shared by all players and levels, and logout clears that
 * player's entries.
 */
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
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles anvil-related events without using config files
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AnvilEventsProcedure {

	// Anvil Event Settings (Hardcoded)
	// Base and maximum chances passed to the dynamic tension roll.
	private static final double BASE_PROB_PHASE1 = 0.000035; // ~0.0035%
	private static final double MAX_PROB_PHASE1 = 0.000045; // ~0.0045%
	private static final double BASE_PROB_PHASE2 = 0.000045; // ~0.0045%
	private static final double MAX_PROB_PHASE2 = 0.000050; // ~0.0050%

	private static final int SEARCH_RADIUS_H = 12; // Horizontal radius
	private static final int SEARCH_RADIUS_V = 6; // Vertical radius
	private static final int SEARCH_INTERVAL_TICKS = 40; // How often to scan for anvils
	/**
	 * Compared against the level's game time from m_46467_, so an anvil that was just chosen can
	 * be picked again 5 ticks later.
	 */
	private static final int COOLDOWN_TICKS = 5; // Cooldown after a single event run
	/**
	 * This is the lifetime of each stored state; the sound plays only on its first tick, so this
	 * value only sets how long the entry stays in activeEvents.
	 */
	private static final int SOUND_DURATION = 40; // Duration of sound effects in ticks

	// Internal Constants (Defined inside the class)
	private enum AnvilEvent {
		/**
		 * The kind is picked by index from values(), so a new constant becomes selectable at once,
		 * but it only makes a sound if onServerTick's switch has a case for it.
		 */
		ANVIL_LAND_SOUND, ANVIL_USE_SOUND
	}

	/**
	 * tickCount starts at 0 and is raised before the handlers run, so they see 1 on the first
	 * pass.
	 */
	private static class AnvilEventState {
		AnvilEvent event;
		Player player;
		BlockPos anvilPos;
		int tickCount;

		AnvilEventState(AnvilEvent event, Player player, BlockPos anvilPos) {
			this.event = event;
			this.player = player;
			this.anvilPos = anvilPos;
			this.tickCount = 0;
		}
	}

	/**
	 * The map is keyed by a running id rather than by player or anvil, so one player can have
	 * several events running at once.
	 */
	private static final Map<Integer, AnvilEventState> activeEvents = new HashMap<>();
	/**
	 * Stores the game time at which a position may be chosen again; an expired entry stays in the
	 * map, and the time comparison simply ignores it.
	 */
	private static final Map<BlockPos, Long> anvilCooldowns = new HashMap<>();
	private static final Map<UUID, List<BlockPos>> anvilCache = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		anvilCache.remove(player.m_20148_());
		// Events are matched by Player object identity, so only states created for this exact
		// Player instance are dropped.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// The event fires in two phases each tick; handling only END gives at most one roll per
		// tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();

		// Phase 1 & 2 only
		if (!(level instanceof ServerLevel server))
			return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// 1. Scan Cache
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			anvilCache.put(playerUUID, findValidAnvils(server, player.m_20183_()));
		}

		// 2. Dynamic Probability Check
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "AnvilEvents"))
			return;

		// 3. Trigger Event (Only runs if roll succeeded)
		List<BlockPos> cached = anvilCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;

		long currentTime = server.m_46467_();
		// Working on a copy keeps the cached scan intact while cooldown entries are filtered out.
		List<BlockPos> validAnvils = new ArrayList<>(cached);
		// For example, an anvil chosen at time 1000 gets expiry 1005: it is excluded at time 1004
		// and eligible again at 1005.
		validAnvils.removeIf(pos -> anvilCooldowns.containsKey(pos) && (currentTime < anvilCooldowns.get(pos)));

		if (validAnvils.isEmpty())
			return;

		BlockPos chosen = validAnvils.get(server.m_213780_().m_188503_(validAnvils.size()));
		AnvilEvent event = AnvilEvent.values()[server.m_213780_().m_188503_(AnvilEvent.values().length)];

		anvilCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);

		// The ServerTick logic handles the loop duration.
		activeEvents.put(eventIdCounter++, new AnvilEventState(event, player, chosen));
		EventLogProcedure.logEvent(server, "Anvil Event: " + event);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<Integer, AnvilEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, AnvilEventState> entry = iterator.next();
			AnvilEventState state = entry.getValue();

			if (!(state.player.m_9236_() instanceof ServerLevel)) {
				iterator.remove();
				continue;
			}
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			// Raised before the handler so that the handler's tickCount == 1 test matches on the
			// first pass.
			state.tickCount++;

			switch (state.event) {
				case ANVIL_LAND_SOUND -> handleAnvilLandSound(server, state);
				case ANVIL_USE_SOUND -> handleAnvilUseSound(server, state);
			}

			if (state.tickCount >= SOUND_DURATION) {
				iterator.remove();
			}
		}
	}

	// --- Helper Methods ---

	private static List<BlockPos> findValidAnvils(ServerLevel level, BlockPos playerPos) {
		// Scans a 25 by 25 square around the player, cut down to a circle of radius 12, over at
		// most 13 layers clamped to the range from m_141937_() to m_151558_() - 1; for a player at
		// y 60, that is y 54 to 66.
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();

		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				// For example, dx = 9 and dz = 9 give 162, which exceeds 144, so that column is
				// skipped.
				if (dx * dx + dz * dz > rSq)
					continue; // Outside horizontal circle

				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					// Positions where m_46749_ is false are skipped without reading their block
					// state.
					if (level.m_46749_(mutable)) {
						BlockState state = level.m_8055_(mutable);
						if (isAnvilBlock(state)) {
							found.add(mutable.m_7949_());
						}
					}
				}
			}
		}
		return found;
	}

	private static boolean isAnvilBlock(BlockState state) {
		if (state.m_60795_())
			return false;
		if (state.m_60734_() instanceof AnvilBlock)
			return true;
		// Fallback registry check
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null)
			return false;
		// Any registered block whose id contains the substring "anvil" in either namespace or path
		// also counts.
		return key.toString().contains("anvil");
	}

	private static void handleAnvilLandSound(ServerLevel server, AnvilEventState state) {
		if (state.tickCount == 1) {
			server.m_5594_(null, state.anvilPos, SoundEvents.f_11668_, SoundSource.BLOCKS, 0.5F, 1.0F);
		}
	}

	private static void handleAnvilUseSound(ServerLevel server, AnvilEventState state) {
		if (state.tickCount == 1) {
			server.m_5594_(null, state.anvilPos, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.5F, 1.0F);
		}
	}
}
