package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * This class handles various events involving note blocks in the player's vicinity, such as melodies, synchronized notes, and chaotic sequences.
 * <p>
 * Main features:
 * - Events trigger during Phase 1 or Phase 2.
 * - Each event has specific patterns, pitches, and instruments.
 * - Effects include note block sounds and particles.
 * - Caches and active events are cleared on player logout and server shutdown.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NoteBlockEventsProcedure {
	// Phase 1:
	private static final double BASE_PROB_PHASE1 = 0.000035;
	private static final double MAX_PROB_PHASE1 = 0.000045;
	// Phase 2:
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.000050;

	/**
	 * The horizontal radius forms a circle; the vertical radius is applied above and below the
	 * player.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;

	private static final int COOLDOWN_TICKS = 200;
	private static final int INTERVAL_TICKS = 6;

	/** Comprehensive list of all vanilla note block instruments for use in Orquesta Caótica. */
	private static final String[] ALL_INSTRUMENTS = {
			"harp", "bass", "snare", "hat", "basedrum", "bell", "flute",
			"chime", "guitar", "xylophone", "iron_xylophone", "cow_bell",
			"didgeridoo", "bit", "banjo", "pling"
	};

	/**
	 * Enumeration of possible note block events.
	 *
	 * Melodies:
	 * - CREEPY_MELODY: A simple melody with eerie tones.
	 * - DISCORDANT_NOTES: Random or dissonant notes.
	 * - SYNCHRONIZED_NOTES: Synchronized notes across blocks.
	 * - ASCENDING_SCALE: Notes ascending by semitones.
	 * - DESCENDING_SCALE: Notes descending by semitones.
	 * - RANDOM_BURST: Rapid bursts of random notes.
	 * - ECHO_EFFECT: Melody with an "echo" effect.
	 * - RHYTHMIC_PATTERN: Predefined rhythmic pattern.
	 * - HARMONICS: Harmonic sounds (fifths/octaves).
	 * - GLISSANDO: Glissando effect.
	 * - BAJO_GRAVE: Repeated low bass hits.
	 * - LATIDO_CORAZON: Pulsing drums like a heartbeat.
	 * - ORQUESTA_CAOTICA: Random notes with mixed instruments.
	 * - CRESCENDO: Notes getting faster, louder and higher.
	 * - TARTAMUDEO: Short notes with slight pitch jitter, like stuttering.
	 * - CASCADA_DE_NOTAS: Sequential trigger of several note blocks.
	 * - FALSA_ALARMA: A bell, a pause, then a loud drum hit.
	 * - CANCION_MINERA: Short melody on a single instrument.
	 * - ECO_INVERTIDO: Sequence played backwards with gradually increasing volume.
	 * - ACORDE_POLIFONICO: Simulated chord across multiple note blocks.
	 */
	private enum NoteBlockEvent {
		CREEPY_MELODY, DISCORDANT_NOTES, SYNCHRONIZED_NOTES, ASCENDING_SCALE, DESCENDING_SCALE,
		RANDOM_BURST, ECHO_EFFECT, RHYTHMIC_PATTERN, HARMONICS, GLISSANDO,
		BAJO_GRAVE, LATIDO_CORAZON, ORQUESTA_CAOTICA, CRESCENDO, TARTAMUDEO,
		CASCADA_DE_NOTAS, FALSA_ALARMA, CANCION_MINERA, ECO_INVERTIDO, ACORDE_POLIFONICO
	}

	/**
	 * State for an active note block event, used to manage timing and logic in onServerTick.
	 */
	private static class NoteBlockEventState {
		/**
		 * melodyCursor and burstCount serve as step counters, each read differently by the event
		 * that owns the state.
		 */
		NoteBlockEvent event;
		Player player;
		List<BlockPos> noteBlockPositions;
		int tickCount;
		int melodyCursor;
		double basePitch;
		int burstCount;

		// Echo state
		List<Double> echoQueue;
		List<BlockPos> echoPositions;
		List<String> echoInstruments;
		List<Float> echoVolumes;

		String primaryInstrument;

		Level level;

		NoteBlockEventState(NoteBlockEvent event, Player player, List<BlockPos> noteBlockPositions) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.noteBlockPositions = noteBlockPositions;
			this.tickCount = 0;
			this.melodyCursor = 0;
			this.basePitch = 1.0;
			this.burstCount = 0;
			this.echoQueue = new ArrayList<>();
			this.echoPositions = new ArrayList<>();
			this.echoInstruments = new ArrayList<>();
			this.echoVolumes = new ArrayList<>();
			this.primaryInstrument = "harp";
		}
	}

	/** Map of active events, indexed by event ID. */
	private static final Map<Integer, NoteBlockEventState> activeEvents = new HashMap<>();
	/** Map of cooldowns for note blocks, indexed by BlockPos. */
	private static final Map<BlockPos, Long> noteBlockCooldowns = new HashMap<>();
	/** Map of cached note blocks for each player, indexed by player UUID. */
	private static final Map<UUID, List<BlockPos>> noteBlockCache = new HashMap<>();
	/** Counter to generate unique event IDs. */
	private static int eventIdCounter = 0;

	/**
	 * Cleans up caches when a player logs out to prevent memory leaks.
	 *
	 * @param event The PlayerLoggedOutEvent triggered when a player disconnects.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		noteBlockCache.remove(player.m_20148_());
		// Events are matched by object identity to the departing player. Cooldowns are kept
		// because they are keyed by position, not by player.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	/**
	 * Cleans up data structures when the server stops to ensure memory is freed.
	 *
	 * @param event The ServerStoppingEvent triggered when the server shuts down.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		activeEvents.clear();
		noteBlockCooldowns.clear();
		noteBlockCache.clear();
		// Keys only need to be distinct among live events, so the counter can restart once the map
		// is empty.
		eventIdCounter = 0;
	}

	/**
	 * Finds note blocks within a horizontal radius of 12 blocks and ±6 vertical blocks around the player.
	 *
	 * @param level     The ServerLevel where the search occurs.
	 * @param playerPos The player's position as the center of the area.
	 * @return A list of BlockPos containing nearby note blocks.
	 */
	private static List<BlockPos> findNearbyNoteBlocks(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		final int px = playerPos.m_123341_();
		final int py = playerPos.m_123342_();
		final int pz = playerPos.m_123343_();
		final int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;

		final int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		// The vertical span is clamped by the level's own limits on both ends. One is subtracted
		// from the upper value, so that value is treated as exclusive.
		final int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				// Points are kept inside a horizontal circle where dx² + dz² ≤ 144, not the full
				// 25 × 25 square. For a player at y = 64 the vertical span is 58 to 70, or 13
				// layers.
				if (dx * dx + dz * dz <= rSq) {
					for (int y = minY; y <= maxY; y++) {
						mutable.m_122178_(x, y, z);
						if (level.m_46749_(mutable)) {
							BlockState state = level.m_8055_(mutable);
							if (isNoteBlock(state)) {
								found.add(mutable.m_7949_());
							}
						}
					}
				}
			}
		}
		return found;
	}

	// Predefined patterns (semitone offsets)
	private static final int[] CREEPY_MELODY = {0, 3, 0, 3, 5, 3, 1, 0};        // Minor key
	private static final int[] RHYTHMIC_PATTERN = {0, 0, 5, 0, 7, 0, 5, 0};     // Major key
	private static final int[] MINER_DITTY = {0, 3, 7, 6, 3, 2, 0, -3};          // Tonal minor scale
	private static final int[] MINOR_CHORD = {0, 3, 7, 12};                       // Multi-instrument polyphonic chord (Minor triad + Octave)

	/**
	 * Helper for "Harp-favored" logic: harp 75% of the time, otherwise a random secondary instrument.
	 */
	private static String getHarpFavoredInstrument(ServerLevel server) {
		// A quarter of draws go to the secondary list, so with a uniform pick each of its seven
		// entries comes up about 3.6% of the time.
		if (server.m_213780_().m_188501_() < 0.75f) return "harp";
		String[] secondary = {"pling", "chime", "bell", "flute", "bass", "guitar", "xylophone"};
		return secondary[server.m_213780_().m_188503_(secondary.length)];
	}

	/**
	 * Event handler for player ticks during Phase 1 and Phase 2.
	 * <p>
	 * Refreshes the player's note block cache periodically and, on a successful probability roll,
	 * selects a note block not on cooldown and starts one of the 20 event types.
	 *
	 * @param ev The PlayerTickEvent triggered every tick.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Player ticks fire once per phase, so acting only on END avoids running twice per tick.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();
		// Client-side levels are ignored; events, caches and cooldowns exist only on the server.
		if (!(level instanceof ServerLevel server))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);

		// Phases below 1 or above 2 start no new events, though events already running continue in
		// onServerTick.
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// The cache is rebuilt only when this counter is a multiple of 40, so a roll can use a
		// list up to 39 ticks old. Blocks removed since then are skipped at play time by the
		// isNoteBlock check.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			noteBlockCache.put(playerUUID, findNearbyNoteBlocks(server, player.m_20183_()));
		}

		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		// The base and max chances for the current phase are handed to the shared roller together
		// with the name of this procedure.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "NoteBlockEvents"))
			return;

		List<BlockPos> noteBlocks = noteBlockCache.get(playerUUID);
		if (noteBlocks == null || noteBlocks.isEmpty())
			return;

		long currentTime = server.m_46467_();

		List<BlockPos> validNoteBlocks = new ArrayList<>(noteBlocks);
		// A position stays excluded while the current game time is below its stored expiry. Only
		// the chosen block gets a cooldown, so other blocks in the group can still be picked as
		// the next origin.
		validNoteBlocks.removeIf(pos -> noteBlockCooldowns.containsKey(pos) && currentTime < noteBlockCooldowns.get(pos));
		if (validNoteBlocks.isEmpty())
			return;

		BlockPos chosen = validNoteBlocks.get(server.m_213780_().m_188503_(validNoteBlocks.size()));
		// Each of the 20 event types has the same chance of being picked.
		NoteBlockEvent selectedEvent = NoteBlockEvent.values()[server.m_213780_().m_188503_(NoteBlockEvent.values().length)];

		// The expiry is stored as an absolute game time, 200 ticks from now.
		noteBlockCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);

		// Gather nearby blocks based on event type
		List<BlockPos> group;
		switch (selectedEvent) {
			case CREEPY_MELODY, RHYTHMIC_PATTERN, ECHO_EFFECT, CANCION_MINERA, CASCADA_DE_NOTAS, ECO_INVERTIDO -> group = pickMelodySequence(server, chosen, validNoteBlocks);
			case DISCORDANT_NOTES, RANDOM_BURST, GLISSANDO, BAJO_GRAVE, LATIDO_CORAZON, TARTAMUDEO, FALSA_ALARMA -> group = Collections.singletonList(chosen);
			// These events use every block that is off cooldown, not only the chosen one, so their
			// loudness scales with how many note blocks surround the player.
			case SYNCHRONIZED_NOTES, ASCENDING_SCALE, DESCENDING_SCALE, HARMONICS, ORQUESTA_CAOTICA, CRESCENDO, ACORDE_POLIFONICO -> group = validNoteBlocks;
			default -> group = Collections.singletonList(chosen);
		}

		NoteBlockEventState st = new NoteBlockEventState(selectedEvent, player, group);

		// Natural/Harp-favored events
		if (selectedEvent == NoteBlockEvent.CREEPY_MELODY || selectedEvent == NoteBlockEvent.SYNCHRONIZED_NOTES ||
				selectedEvent == NoteBlockEvent.ASCENDING_SCALE || selectedEvent == NoteBlockEvent.DESCENDING_SCALE ||
				selectedEvent == NoteBlockEvent.RHYTHMIC_PATTERN || selectedEvent == NoteBlockEvent.HARMONICS ||
				selectedEvent == NoteBlockEvent.ECHO_EFFECT) {
			st.primaryInstrument = getHarpFavoredInstrument(server);
		}
		// Unique logic overrides
		else if (selectedEvent == NoteBlockEvent.DISCORDANT_NOTES) {
			st.basePitch = 0.5 + server.m_213780_().m_188500_() * 1.0;
			st.primaryInstrument = getHarpFavoredInstrument(server);
		} else if (selectedEvent == NoteBlockEvent.GLISSANDO) {
			st.basePitch = 0.5;
			st.primaryInstrument = getHarpFavoredInstrument(server);
		} else if (selectedEvent == NoteBlockEvent.RANDOM_BURST) {
			st.primaryInstrument = getHarpFavoredInstrument(server);
		} else if (selectedEvent == NoteBlockEvent.BAJO_GRAVE) {
			st.basePitch = 0.5;
			st.primaryInstrument = server.m_213780_().m_188499_() ? "didgeridoo" : "bass";
		} else if (selectedEvent == NoteBlockEvent.LATIDO_CORAZON) {
			st.primaryInstrument = "basedrum";
		} else if (selectedEvent == NoteBlockEvent.TARTAMUDEO) {
			st.primaryInstrument = server.m_213780_().m_188499_() ? "bit" : "iron_xylophone";
			st.basePitch = 0.8 + server.m_213780_().m_188500_() * 0.4;
		} else if (selectedEvent == NoteBlockEvent.CANCION_MINERA) {
			String[] dittyInsts = {"banjo", "guitar", "pling", "xylophone"};
			st.primaryInstrument = dittyInsts[server.m_213780_().m_188503_(dittyInsts.length)];
		} else if (selectedEvent == NoteBlockEvent.ACORDE_POLIFONICO) {
			String[] chordInsts = {"guitar", "harp", "bell", "chime"};
			st.primaryInstrument = chordInsts[server.m_213780_().m_188503_(chordInsts.length)];
		} else if (selectedEvent == NoteBlockEvent.CRESCENDO) {
			st.basePitch = 0.5;
			st.primaryInstrument = "snare";
		} else {
			st.basePitch = 1.0;
		}

		// The current value becomes the key and the counter then advances.
		activeEvents.put(eventIdCounter++, st);
		EventLogProcedure.logEvent(server, "NoteBlock Event: " + selectedEvent);
	}

	private static boolean isNoteBlock(BlockState state) {
		if (state.m_60795_())
			return false;
		if (state.m_60734_() instanceof NoteBlock)
			return true;
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null)
			return false;
		// Any registry key whose text contains "note_block", in any namespace, counts as a note
		// block even if its class does not extend NoteBlock.
		return key.toString().contains("note_block");
	}

	/**
	 * Event handler for server ticks, updating active note block events.
	 *
	 * @param ev The ServerTickEvent triggered every server tick.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		// Events may only be dropped through iterator.remove(). Removing from the map directly
		// here would make the next call to next() throw. Each case may call remove at most once
		// per pass, because a second call on the same entry throws.
		Iterator<Map.Entry<Integer, NoteBlockEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, NoteBlockEventState> entry = iterator.next();
			NoteBlockEventState state = entry.getValue();

			// An event whose player is no longer in the server level where it started is dropped without playing.
			if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}

			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;

			switch (state.event) {
				case CREEPY_MELODY -> { // Minor key melody, one note every 6 ticks
					if (state.tickCount % 6 == 0) {
						// The cursor check comes before playing, so the event ends one interval
						// after its last note. Eight notes play at ticks 6 to 48 and removal
						// happens at 54. The continue skips the rest of this case for the removed
						// entry.
						if (state.melodyCursor >= CREEPY_MELODY.length) {
							iterator.remove();
							continue;
						}
						int note = CREEPY_MELODY[state.melodyCursor];
						double pitch = Math.pow(2.0, note / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.9F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.melodyCursor++;
					}
				}
				case RHYTHMIC_PATTERN -> { // Major key rhythmic pattern, one note every 6 ticks
					if (state.tickCount % 6 == 0) {
						if (state.melodyCursor >= RHYTHMIC_PATTERN.length) {
							iterator.remove();
							continue;
						}
						int note = RHYTHMIC_PATTERN[state.melodyCursor];
						double pitch = Math.pow(2.0, note / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.95F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.melodyCursor++;
					}
				}
				case ECHO_EFFECT -> { // Each note is replayed later at lower volume; ends after 180 ticks
					if (state.tickCount % 6 == 0) {
						if (state.melodyCursor < state.noteBlockPositions.size()) {
							BlockPos pos = state.noteBlockPositions.get(state.melodyCursor);
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Each original gets a random note from 5 to 12 semitones, a pitch
								// between ≈1.335 and 2.0. Its echo replays that same pitch at half
								// volume.
								int note = 5 + server.m_213780_().m_188503_(8);
								double pitch = Math.pow(2.0, note / 12.0);
								String inst = state.primaryInstrument;
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null) {
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.9F, (float) pitch);
								}
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
								// The four echo lists are parallel. Each note adds one entry to
								// all of them and each echo removes index 0 from all of them, so
								// their sizes must stay equal.
								state.echoQueue.add(pitch);
								state.echoPositions.add(pos);
								state.echoInstruments.add(inst);
								state.echoVolumes.add(0.45F);
							}
							state.melodyCursor++;
						}
					}
					// Echoes drain one per 12 ticks while originals enqueue one per 6 ticks. At
					// tick 6 the first note and its echo sound in the same tick. With 8 blocks the
					// last echo plays at tick 90, and the event then idles until the 180-tick
					// cutoff.
					if (state.tickCount % 12 == 6 && !state.echoQueue.isEmpty()) {
						double echoPitch = state.echoQueue.remove(0);
						BlockPos echoPos = state.echoPositions.remove(0);
						String echoInst = state.echoInstruments.remove(0);
						float echoVol = state.echoVolumes.remove(0);
						BlockState s = server.m_8055_(echoPos);
						if (isNoteBlock(s)) {
							SoundEvent sound = getInstrumentSound(server, echoPos, s, echoInst);
							if (sound != null)
								server.m_5594_(null, echoPos, sound, SoundSource.BLOCKS, echoVol, (float) echoPitch);
							server.m_8767_(ParticleTypes.f_123758_, echoPos.m_123341_() + 0.5, echoPos.m_123342_() + 1.2, echoPos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
						}
					}
					if (state.tickCount >= 180)
						iterator.remove();
				}
				case CANCION_MINERA -> { // Short ditty on a single instrument
					if (state.tickCount % 6 == 0) {
						if (state.melodyCursor >= MINER_DITTY.length) {
							iterator.remove();
							continue;
						}
						int note = MINER_DITTY[state.melodyCursor];
						// Transposed up a fifth
						double pitch = Math.pow(2.0, (note + 7) / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.9F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.3, 0.0, 0.3, 0.0);
							}
						}
						state.melodyCursor++;
					}
				}
				case CASCADA_DE_NOTAS -> { // One block after another, rising pitch
					if (state.tickCount % 4 == 0) {
						if (state.melodyCursor < state.noteBlockPositions.size()) {
							BlockPos pos = state.noteBlockPositions.get(state.melodyCursor);
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Usar instrumentos suaves y brillantes
								String[] cascadeInsts = {"chime", "bell", "flute", "pling"};
								String inst = cascadeInsts[state.melodyCursor % cascadeInsts.length];
								// With two semitones per step, cursor 6 gives 2^(12/12) = 2.0 and
								// cursor 7 gives ≈2.245.
								double pitch = Math.pow(2.0, (state.melodyCursor * 2) / 12.0); // Sube un tono por nota
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.9F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.3, 0.0, 0.3, 0.0);
							}
							// The cursor advances even when a block is no longer a note block, so
							// a missing block leaves a silent gap instead of shifting the timing
							// of the rest.
							state.melodyCursor++;
						} else iterator.remove();
					}
				}
				case ECO_INVERTIDO -> { // Quiet to loud, last block first
					if (state.tickCount % 6 == 0) {
						if (state.melodyCursor < state.noteBlockPositions.size()) {
							// Playback runs from the last position to the first. At cursor 5 the
							// volume is 1.05, which the call below caps at 1.0. Pitch reaches 2.0
							// at cursor 4 and ≈3.36 at cursor 7.
							int index = state.noteBlockPositions.size() - 1 - state.melodyCursor; // De atrás hacia adelante
							BlockPos pos = state.noteBlockPositions.get(index);
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								float vol = 0.3f + (state.melodyCursor * 0.15f); // Volumen creciente, limitado a 1.0 al reproducir
								double pitch = Math.pow(2.0, (state.melodyCursor * 3) / 12.0); // Sube tres semitonos por nota
								String inst = (state.melodyCursor % 2 == 0) ? "guitar" : "pling";
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, Math.min(1.0f, vol), (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.2, 0.0, 0.2, 0.0);
							}
							state.melodyCursor++;
						} else iterator.remove();
					}
				}
				case DISCORDANT_NOTES -> { // Harp favored discordant notes
					if (state.tickCount % 6 == 0) {
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Every block gets its own pitch between 0.5 and 1.5 and its own
								// instrument on each round, for 12 rounds that end at tick 72.
								double pitch = 0.5 + server.m_213780_().m_188500_() * 1.0;
								String inst = getHarpFavoredInstrument(server);
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.9F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						if (state.tickCount >= 72)
							iterator.remove();
					}
				}
				case RANDOM_BURST -> { // Harp favored random jumps
					if (state.tickCount % 2 == 0) {
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// A note from 0 to 24 semitones gives a pitch from 1.0 to 4.0.
								// Twenty bursts every 2 ticks end at tick 40.
								int note = server.m_213780_().m_188503_(25);
								double pitch = Math.pow(2.0, note / 12.0);
								String inst = getHarpFavoredInstrument(server);
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.7F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.burstCount++;
						if (state.burstCount >= 20)
							iterator.remove();
					}
				}
				case GLISSANDO -> { // Harp favored
					if (state.tickCount % 3 == 0) {
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.8F, (float) state.basePitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						// Starting at 0.5 and adding 0.05 every 3 ticks reaches 2.0 after about 30
						// strikes, around 90 ticks. The exact count depends on floating-point
						// accumulation of 0.05.
						state.basePitch += 0.05;
						if (state.basePitch >= 2.0)
							iterator.remove();
					}
				}
				case BAJO_GRAVE -> { // One hit every 15 ticks, five hits in total
					if (state.tickCount % 15 == 0) {
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0F, (float) state.basePitch);
								
								// Tension particle + note particle
								server.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 3, 0.2, 0.2, 0.2, 0.02);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.2, 0.0, 0.2, 0.0);
							}
						}
						// Five hits land at ticks 15 to 75, each 0.05 higher, from 0.5 to 0.7.
						state.basePitch += 0.05;
						state.melodyCursor++;
						if (state.melodyCursor >= 5) iterator.remove();
					}
				}
				// tickCount is already 1 on the first pass, so the first beat heard is the
				// cycleTick 4 snare. The cursor counts snares, so six cycles end at tick 104 after
				// six snares and five basedrum hits, about five seconds in all.
				case LATIDO_CORAZON -> { // Two beats per cycle, six cycles
					int cycleTick = state.tickCount % 20; // 1.0 seconds total loop
					if (cycleTick == 0 || cycleTick == 4) { // 0.0s and 0.2s
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								String inst = (cycleTick == 0) ? "basedrum" : "snare";
								float vol = (cycleTick == 0) ? 1.0F : 0.7F;
								float pitch = (cycleTick == 0) ? 0.6F : 0.8F;
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, vol, pitch);
								
								// Note particle on pulse
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.2, 0.0, 0.2, 0.0);
							}
						}
						if (cycleTick == 4) state.melodyCursor++;
					}
					if (state.melodyCursor >= 6) iterator.remove();
				}
				case TARTAMUDEO -> { // notas cada tick con ligeras variaciones de tono
					for (BlockPos pos : state.noteBlockPositions) {
						BlockState s = server.m_8055_(pos);
						if (isNoteBlock(s)) {
							// The offset is at most ±0.04 around a base of 0.8 to 1.2, so the
							// clamp to 0.5–2.0 never binds. The stutter lasts 16 ticks, one note
							// per tick.
							double pitchOffset = (server.m_213780_().m_188500_() - 0.5) * 0.08;
							float pitch = (float) Math.max(0.5, Math.min(2.0, state.basePitch + pitchOffset));
							SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
							if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.75F, pitch);
							server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.1, 0.0, 0.1, 0.0);
						}
					}
					state.burstCount++;
					if (state.burstCount >= 16) iterator.remove();
				}
				case FALSA_ALARMA -> { // campana -> silencio -> golpe fuerte de tambores
					if (state.tickCount == 1) {
						// Nota de aviso inicial
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, "bell");
								if (sound != null) server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.2F);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.2, 0.0, 0.2, 0.0);
							}
						}
					} else if (state.tickCount == 35) { // tras el silencio
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Sonido compuesto: bombo y caja a la vez
								SoundEvent bd = getInstrumentSound(server, pos, s, "basedrum");
								SoundEvent sn = getInstrumentSound(server, pos, s, "snare");
								if (bd != null) server.m_5594_(null, pos, bd, SoundSource.BLOCKS, 1.0F, 0.8F);
								if (sn != null) server.m_5594_(null, pos, sn, SoundSource.BLOCKS, 0.9F, 1.0F);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 4, 0.5, 0.0, 0.5, 0.0);
							}
						}
						iterator.remove();
					}
				}
				case SYNCHRONIZED_NOTES -> { // Harp favored
					if (state.tickCount % 6 == 0) {
						// One random pitch is shared by every block on each strike, and 10 strikes
						// end at tick 60.
						int note = server.m_213780_().m_188503_(25);
						double pitch = Math.pow(2.0, note / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.85F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						if (state.tickCount >= 60)
							iterator.remove();
					}
				}
				case ASCENDING_SCALE -> {
					if (state.tickCount % 6 == 0) {
						// Cursor 0 to 12 gives pitches 1.0 up to 2.0, and the event is removed at
						// tick 78.
						if (state.melodyCursor >= 13) { // 13 notes: a full octave from the base pitch
							iterator.remove();
							continue;
						}
						double pitch = Math.pow(2.0, state.melodyCursor / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.8F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.melodyCursor++;
					}
				}
				case DESCENDING_SCALE -> {
					if (state.tickCount % 6 == 0) {
						if (state.melodyCursor >= 13) { // Concluding scale
							iterator.remove();
							continue;
						}
						// This runs the same 13 steps in reverse, from 2.0 down to 1.0.
						double pitch = Math.pow(2.0, (12 - state.melodyCursor) / 12.0);
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.8F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.melodyCursor++;
					}
				}
				case HARMONICS -> {
					if (state.tickCount % 12 == 0) {
						int baseNote = 7;
						int[] harmonics = {baseNote, baseNote + 7, baseNote + 12};
						// Only the first three blocks sound; a smaller group plays fewer voices.
						// Notes 7, 14 and 19 give pitches ≈1.498, 2.245 and 2.997, struck eight
						// times every 12 ticks until tick 96.
						for (int i = 0; i < Math.min(state.noteBlockPositions.size(), harmonics.length); i++) {
							BlockPos pos = state.noteBlockPositions.get(i);
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								double pitch = Math.pow(2.0, harmonics[i] / 12.0);
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.75F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 1, 0.5, 0.0, 0.5, 0.0);
							}
						}
						state.melodyCursor++;
						if (state.melodyCursor >= 8)
							iterator.remove(); // Concluding harmonics
					}
				}
				case ORQUESTA_CAOTICA -> { // Random instrument from all instruments for each block
					if (state.tickCount % 3 == 0) {
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Each block draws its own instrument and pitch, from 1.0 to 4.0,
								// on each of 14 rounds every 3 ticks, ending at tick 42.
								String randInst = ALL_INSTRUMENTS[server.m_213780_().m_188503_(ALL_INSTRUMENTS.length)];
								double pitch = Math.pow(2.0, server.m_213780_().m_188503_(25) / 12.0);
								SoundEvent sound = getInstrumentSound(server, pos, s, randInst);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.8F, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.4, 0.2, 0.4, 0.0);
							}
						}
						state.burstCount++;
						if (state.burstCount >= 14)
							iterator.remove();
					}
				}
				case CRESCENDO -> { // Escalation through speed, volume, pitch and instrument
					// The interval is tested against the absolute tickCount, not the time since
					// the last note, so notes fall at ticks 12, 20, 24, 30, 32, 34 and 35. At
					// cursor 6 the formula gives 0 and the floor of 1 keeps the modulo from
					// dividing by zero.
					int stepInterval = Math.max(1, 12 - (state.melodyCursor * 2)); // Notes get faster
					if (state.tickCount % stepInterval == 0) {
						// Volume runs 0.2, 0.35 up to 1.1 at cursor 6, which the cap holds at 1.0.
						// Pitch climbs three semitones per note to 2^(18/12) ≈ 2.83 on the seventh
						// note, so the cap of 24 is never reached here.
						float volume = Math.min(1.0f, 0.2f + (state.melodyCursor * 0.15f)); // Notes get louder
						double pitch = Math.pow(2.0, Math.min(24, state.melodyCursor * 3) / 12.0); // Pitch climbs
						String inst = state.melodyCursor < 3 ? "snare" : (state.melodyCursor < 5 ? "bit" : "iron_xylophone");
						for (BlockPos pos : state.noteBlockPositions) {
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								SoundEvent sound = getInstrumentSound(server, pos, s, inst);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, volume, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, state.melodyCursor + 1, 0.3, 0.0, 0.3, 0.0);
							}
						}
						state.melodyCursor++;
						if (state.melodyCursor >= 7)
							iterator.remove();
					}
				}
				case ACORDE_POLIFONICO -> { // Chord spread across blocks, struck twice
					// The two strikes come 19 ticks apart, and the event ends on the second.
					if (state.tickCount == 1 || state.tickCount == 20) { // 2 chords
						for (int i = 0; i < state.noteBlockPositions.size(); i++) {
							BlockPos pos = state.noteBlockPositions.get(i);
							BlockState s = server.m_8055_(pos);
							if (isNoteBlock(s)) {
								// Use notes from the minor chord pattern
								int note = MINOR_CHORD[i % MINOR_CHORD.length];
								// The pattern is raised five semitones, giving notes 5, 8, 12 and
								// 17, which are pitches ≈1.335, 1.587, 2.0 and 2.67. From the
								// fifth block on, the chord repeats through i % 4.
								double pitch = Math.pow(2.0, (note + 5) / 12.0); // Transposed up a fourth
								float vol = state.tickCount == 1 ? 0.95f : 0.6f; // Double chord strike, second softer
								SoundEvent sound = getInstrumentSound(server, pos, s, state.primaryInstrument);
								if (sound != null)
									server.m_5594_(null, pos, sound, SoundSource.BLOCKS, vol, (float) pitch);
								server.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 2, 0.4, 0.0, 0.4, 0.0);
							}
						}
						if (state.tickCount == 20) {
							iterator.remove();
						}
					}
				}
				default -> iterator.remove();
			}
		}
	}

	/**
	 * Retrieves a SoundEvent from ForgeRegistries, handling both SoundEvent and Holder types.
	 *
	 * @param location The resource location of the sound (e.g., "minecraft:block.note_block.harp").
	 * @return The SoundEvent, or null if not found.
	 */
	private static SoundEvent getSoundEvent(ResourceLocation location) {
		// The registry result is accepted either as a SoundEvent or as a Holder wrapping one.
		// Anything else yields null, and callers skip the sound but still spawn particles.
		Object registryValue = ForgeRegistries.SOUND_EVENTS.getValue(location);
		if (registryValue instanceof SoundEvent) {
			return (SoundEvent) registryValue;
		}
		if (registryValue instanceof Holder) {
			return ((Holder<SoundEvent>) registryValue).m_203334_();
		}
		return null;
	}

	/**
	 * Retrieves the instrument sound for a note block, either from a given instrument name or from the block's state.
	 *
	 * @param server         The ServerLevel where the sound is played.
	 * @param pos            The BlockPos of the note block.
	 * @param state          The BlockState of the note block.
	 * @param instrumentName The instrument name (e.g., "harp"), or null, empty or "natural" to use the block's own instrument.
	 * @return The SoundEvent for the instrument, falling back to harp, or null if not found.
	 */
	private static SoundEvent getInstrumentSound(ServerLevel server, BlockPos pos, BlockState state, String instrumentName) {
		// The named instrument is tried first. Only if the registry has no sound under that name
		// does lookup fall back to the block's own instrument, and then to harp. An exception
		// while reading the block's instrument is swallowed and also ends at harp.
		if (instrumentName != null && !instrumentName.isEmpty() && !instrumentName.equals("natural")) {
			SoundEvent custom = getSoundEvent(new ResourceLocation("minecraft", "block.note_block." + instrumentName));
			if (custom != null)
				return custom;
		}
		if (state.m_60734_() instanceof NoteBlock && state.m_61138_(NoteBlock.f_55011_)) {
			try {
				return state.m_61143_(NoteBlock.f_55011_).m_263188_().m_203334_();
			} catch (Exception ignored) {
			}
		}
		return getSoundEvent(new ResourceLocation("minecraft", "block.note_block.harp"));
	}

	/**
	 * Picks a sequence of note blocks for melody-based events: the origin block followed by other available blocks, up to 8 in total.
	 *
	 * @param server     The ServerLevel where blocks are located.
	 * @param origin     The starting BlockPos for the sequence.
	 * @param allBlocks  The list of all available note block positions.
	 * @return A list of BlockPos for the sequence.
	 */
	private static List<BlockPos> pickMelodySequence(ServerLevel server, BlockPos origin, List<BlockPos> allBlocks) {
		List<BlockPos> sequence = new ArrayList<>();
		sequence.add(origin.m_7949_());
		for (BlockPos candidate : allBlocks) {
			// Positions are compared with equals, so the origin is never added twice. Order
			// follows the scan order of the list passed in, and the result holds at most 8
			// positions with the origin first.
			if (!sequence.contains(candidate) && sequence.size() < 8) {
				sequence.add(candidate.m_7949_());
			}
		}
		return sequence;
	}
}
