package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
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
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays phantom footsteps along nearby vertical stacks of stair blocks. A scan every 40 ticks
 * caches stacks per player, a successful roll starts one playback, and the server tick advances
 * it.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StepsEventsProcedure {
	// ============ CONFIGURAZIONE ============
	// Fase 1
	private static final double BASE_PROB_PHASE1 = 0.000035;
	/**
	 * Phase 2 uses higher per-tick chances than phase 1; both pairs go to ChunkTensionProcedure.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000045;
	// Fase 2
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.00005;
	// Raggio ricerca scale
	private static final int SEARCH_RADIUS_H = 12; // Raggio X/Z
	private static final int SEARCH_RADIUS_V = 6; // Raggio Y (verticale)
	// Intervallo di ricerca e cooldown delle scale
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * Ticks a chosen stack stays unavailable, keyed on its first block.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5; // tempo prima di poter usare di nuovo le scale
	// Intervallo tra passi (in tick)
	private static final int STEP_INTERVAL = 8;
	// ========================================
	// Classe per gestire lo stato degli eventi
	private static class StepsEventState {
		List<BlockPos> stairs;
		Player player;
		ServerLevel level;
		boolean goingUp;
		int tickCount;
		int stepIndex;

		StepsEventState(List<BlockPos> stairs, Player player, boolean goingUp) {
			this.stairs = stairs;
			this.player = player;
			this.level = (ServerLevel) player.level();
			this.goingUp = goingUp;
			this.tickCount = 0;
			this.stepIndex = 0;
		}
	}

	// Mappa delle sequenze attive
	private static final Map<Integer, StepsEventState> activeEvents = new HashMap<>();
	private static final Map<BlockPos, Long> stairCooldowns = new HashMap<>();
	private static final Map<UUID, List<List<BlockPos>>> stairSequenceCache = new HashMap<>();
	private static int eventIdCounter = 0;

	/**
	 * Pulisce i dati del player quando esce dal server.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		stairSequenceCache.remove(player.getUUID());
		// Events are matched by the stored Player object, not by UUID.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		stairCooldowns.clear();
	}

	/**
	 * Controlla la fase di gioco e se devono attivarsi gli eventi.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.level();
		if (!(level instanceof ServerLevel server))
			return;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;
		UUID playerUUID = player.getUUID();
		int currentTick = player.tickCount;
		// Counted on the player's own tickCount, so the cache can be up to 39 ticks old and is
		// absent until the first multiple of 40.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			stairSequenceCache.put(playerUUID, findStairSequences(server, player.blockPosition()));
		}
		double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "StepsEvents"))
			return;
		List<List<BlockPos>> cached = stairSequenceCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;
		long currentTime = server.getGameTime();
		// A copy, so filtering out cooling stacks leaves the cache intact.
		List<List<BlockPos>> stairSequences = new ArrayList<>(cached);
		// A stack is found once per stair block inside the scanned height, each copy starting at
		// that block. Cooling one key leaves the other copies eligible.
		stairSequences.removeIf(seq -> stairCooldowns.containsKey(seq.get(0)) && currentTime < stairCooldowns.get(seq.get(0)));
		if (stairSequences.isEmpty())
			return;
		List<BlockPos> chosen = stairSequences.get(server.getRandom().nextInt(stairSequences.size()));
		stairCooldowns.put(chosen.get(0), currentTime + COOLDOWN_TICKS_LIMIT);
		// goingUp picks bottom-to-top or top-to-bottom order for the playback.
		activeEvents.put(eventIdCounter++, new StepsEventState(chosen, player, server.random.nextBoolean()));
		EventLogProcedure.logEvent(server, "Steps Event");
	}

	/** Gestisce l'esecuzione del suono sequenziale */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		var iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			StepsEventState state = entry.getValue();
			// Uses the level the stairs were found in, even if the player has since changed
			// dimension.
			ServerLevel server = state.level;
			state.tickCount++;
			// One sound every 8 ticks: a 3-stair stack plays at ticks 8, 16 and 24. The stored
			// list is unsorted, so it is sorted by Y each time, ascending when goingUp.
			if (state.tickCount % STEP_INTERVAL == 0 && state.stepIndex < state.stairs.size()) {
				List<BlockPos> ordered = new ArrayList<>(state.stairs);
				ordered.sort((a, b) -> state.goingUp ? Integer.compare(a.getY(), b.getY()) : Integer.compare(b.getY(), a.getY()));
				BlockPos pos = ordered.get(state.stepIndex);
				server.playSound(null, pos, SoundEvents.f_12638_, SoundSource.BLOCKS, 0.8f, 1.0f);
				state.stepIndex++;
			}
			// Removed through the iterator so the map can change during the loop.
			if (state.stepIndex >= state.stairs.size()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Cerca sequenze di scale nel raggio di ricerca
	 */
	private static List<List<BlockPos>> findStairSequences(ServerLevel level, BlockPos playerPos) {
		List<List<BlockPos>> sequences = new ArrayList<>();
		int px = playerPos.getX();
		int py = playerPos.getY();
		int pz = playerPos.getZ();
		// Raggio quadrato orizzontale (12^2 = 144)
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// Clamped to the build range. The top bound is maxBuildHeight - 1 because that height is
		// exclusive.
		int minY = Math.max(level.getMinBuildHeight(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.getMaxBuildHeight() - 1, py + SEARCH_RADIUS_V);
		// Pre-allocato per evitare GC inutili
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		// Loop rapido su X e Z (filtra subito fuori dal raggio circolare)
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				// Controllo rapido distanza 2D (pitagora parziale) per evitare angoli
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz <= rSq) {
					// Loop su Y solo se siamo nel cerchio
					for (int y = minY; y <= maxY; y++) {
						mutable.set(x, y, z);
						// Unloaded positions are skipped instead of being loaded.
						if (!level.isLoaded(mutable))
							continue;
						BlockState state = level.getBlockState(mutable);
						if (!isStairBlock(state))
							continue;
						// Costruisci sequenza (solo se trovi una scala)
						List<BlockPos> sequence = buildStairSequence(level, mutable.immutable());
						// Only stacks of at least three stairs count.
						if (sequence.size() >= 3) {
							sequences.add(sequence);
						}
					}
				}
			}
		}
		return sequences;
	}

	/**
	 * Verifica se un blocco è una scala.
	 */
	private static boolean isStairBlock(BlockState state) {
		if (state.isAir())
			return false;
		if (state.getBlock() instanceof StairBlock)
			return true;
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.getBlock());
		if (key == null)
			return false;
		// Fallback for blocks outside StairBlock whose registry name contains "stairs".
		return key.toString().contains("stairs");
	}

	/**
	 * Costruisce la sequenza verticale di scale a partire da start (prima verso il basso, poi verso l'alto).
	 */
	private static List<BlockPos> buildStairSequence(ServerLevel server, BlockPos start) {
		// Order is start, then downward, then upward, not by height. Each direction stops at the
		// first non-stair or after 10 blocks, so a stack has at most 21 entries.
		List<BlockPos> sequence = new ArrayList<>();
		// Parte dalla scala trovata
		sequence.add(start);
		// Controlla più in basso
		for (int dy = -1; dy >= -10; dy--) {
			BlockPos below = start.offset(0, dy, 0);
			if (below.getY() < server.getMinBuildHeight())
				break;
			if (isStairBlock(server.getBlockState(below))) {
				sequence.add(below);
			} else {
				break;
			}
		}
		// Controlla più in alto
		for (int dy = 1; dy <= 10; dy++) {
			BlockPos above = start.offset(0, dy, 0);
			if (above.getY() >= server.getMaxBuildHeight())
				break;
			if (isStairBlock(server.getBlockState(above))) {
				sequence.add(above);
			} else {
				break;
			}
		}
		return sequence;
	}
}
