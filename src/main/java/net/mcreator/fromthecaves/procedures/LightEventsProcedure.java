/*
 * Runs timed light-darkening events around players on the server during phases 1 and 2. At the end
 * of each player tick, nearby light sources are rescanned into a per-player cache every 40 ticks.
 * A dynamic probability roll then may pick one of five event kinds and register a LightEventState
 * under an increasing id. At the end of each server tick, every active event's counter is advanced
 * and its handler swaps lights for unlit variants and plays sounds or particles, until that
 * event's end condition removes it. The three static maps are shared by all players and events,
 * and restoreLights also runs on logout and server stop.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWallTorchBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LightEventsProcedure {
	/**
	 * Base and ceiling chances handed to ChunkTensionProcedure.rollDynamicProbability on each
	 * eligible player tick; phase 2 uses the higher pair.
	 */
	private static final double BASE_PROB_PHASE1 = 3.5e-05;
	private static final double MAX_PROB_PHASE1 = 4.5e-05;
	private static final double BASE_PROB_PHASE2 = 4.5e-05;
	private static final double MAX_PROB_PHASE2 = 5e-05;
	/**
	 * A sound plays only if some player is within this many blocks of the sound's centre.
	 */
	private static final double MAX_SOUND_DISTANCE = 10.0;
	/**
	 * The scan is a vertical cylinder: a circle of this radius in x and z, and this many blocks
	 * above and below the player, clamped to the world's height.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * The cache for a player is rebuilt only on ticks where currentTick is a multiple of 40.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * Level-time ticks for which a light claimed by an event is left out of new events.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 600;
	/**
	 * The extinguish event darkens on its first tick and restores once tickCount reaches this
	 * value.
	 */
	private static final int EXTINGUISH_DURATION = 200;
	/**
	 * Dark lengths of a dot and a dash, and the lit pause after every symbol, in server ticks.
	 */
	private static final int MORSE_DOT_TICKS = 4;
	private static final int MORSE_DASH_TICKS = 12;
	private static final int MORSE_GAP_TICKS = 8;
	/**
	 * The darkness pulse covers a sphere of this radius and ends when tickCount reaches the
	 * duration.
	 */
	private static final int DARKNESS_PULSE_RADIUS = 8;
	private static final int DARKNESS_PULSE_DURATION = 600;

	/**
	 * onPlayerTick picks one of these uniformly at random.
	 */
	private enum LightEvent {TORCH_EXTINGUISH, LIGHT_FLICKER_MORSE, DARKNESS_PULSE, SHADOW_SWEEP, TORCH_FADE_TRAIL}

	/**
	 * Snapshot of one light taken at scan time. The state is both compared against the live block
	 * before darkening and written back on restore. facing is set only for wall torches, and the
	 * two candle flags select the darkening path that keeps the block but clears its lit property.
	 */
	private static class TorchInfo {
		final BlockPos pos;
		final BlockState state;
		final boolean isWall;
		final Direction facing;
		final boolean isCandle;
		final boolean isCandleCake;

		TorchInfo(BlockPos pos, BlockState state, boolean isWall, Direction facing, boolean isCandle, boolean isCandleCake) {
			this.pos = pos;
			this.state = state;
			this.isWall = isWall;
			this.facing = facing;
			this.isCandle = isCandle;
			this.isCandleCake = isCandleCake;
		}
	}

	/**
	 * Mutable progress of one running event. torches is null for a darkness pulse, morseCode is
	 * empty except for the Morse event, and queue is filled only by the sweep and fade-trail
	 * events.
	 */
	private static class LightEventState {
		LightEvent event;
		Player player;
		List<TorchInfo> torches;
		/**
		 * Incremented in onServerTick before the handler runs, so handlers first see 1.
		 */
		int tickCount;
		String morseCode;
		int morseIndex;
		/**
		 * Tick on which the current Morse symbol began; starts at the int default of 0.
		 */
		int morseStart;
		ServerLevel level;
		Map<BlockPos, Integer> lightLevels;
		/**
		 * Set only once a start sound was actually played.
		 */
		boolean soundPlayed;
		List<BlockPos> queue;
		int queueIndex;

		LightEventState(LightEvent event, Player player, List<TorchInfo> torches) {
			this.event = event;
			this.player = player;
			this.torches = torches;
			this.tickCount = 0;
			this.morseCode = event == LightEvent.LIGHT_FLICKER_MORSE ? pickRandomMorse() : "";
			this.morseIndex = 0;
			this.lightLevels = event == LightEvent.DARKNESS_PULSE ? new HashMap<>() : null;
			this.soundPlayed = false;
			this.queue = new ArrayList<>();
			this.queueIndex = 0;
		}
	}

	/**
	 * Running events keyed by an id taken from eventIdCounter.
	 */
	private static final Map<Integer, LightEventState> activeEvents = new HashMap<>();
	/**
	 * Light position mapped to the level time until which it is skipped.
	 */
	private static final Map<BlockPos, Long> torchCooldowns = new HashMap<>();
	/**
	 * Latest scan result per player UUID; each refresh replaces the whole list.
	 */
	private static final Map<UUID, List<TorchInfo>> lightCache = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		// Drops this player's scan cache so nothing stale is reused when they return.
		lightCache.remove(player.m_20148_());
		// Events are matched by player identity. Lights they darkened are restored before the
		// events are removed.
		activeEvents.values().forEach(state -> { if (state.player == player) restoreLights(state); });
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Every running event gets the chance to put its lights back before all shared state is
		// cleared; the counter reset makes ids start again at 0.
		activeEvents.values().forEach(LightEventsProcedure::restoreLights);
		activeEvents.clear();
		torchCooldowns.clear();
		lightCache.clear();
		eventIdCounter = 0;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Work is done once per tick, in the END phase.
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		// Only server levels run events; client-side ticks stop here.
		if (!(level instanceof ServerLevel server)) return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2) return;

		if (PhotosensitiveSafetyProcedure.isPhotosensitiveModeEnabled(level)) return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// Until the first refresh a player has no cache entry, so torch-based events return at the
		// check below.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) lightCache.put(playerUUID, findValidLightSources(server, player.m_20183_()));

		double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "LightEvents")) return;

		LightEvent event = LightEvent.values()[server.m_213780_().m_188503_(LightEvent.values().length)];
		List<TorchInfo> cached = lightCache.get(playerUUID);
		// The cached list is copied so the cooldown filtering below cannot shrink the cache. A
		// darkness pulse scans its own sphere and gets no list.
		List<TorchInfo> torches = (event != LightEvent.DARKNESS_PULSE && cached != null) ? new ArrayList<>(cached) : null;
		// The four torch-based events need at least one cached light to start.
		if ((event == LightEvent.TORCH_EXTINGUISH || event == LightEvent.LIGHT_FLICKER_MORSE || event == LightEvent.SHADOW_SWEEP || event == LightEvent.TORCH_FADE_TRAIL) && (torches == null || torches.isEmpty())) return;

		if (event != LightEvent.DARKNESS_PULSE) {
			long currentTime = server.m_46467_();
			// Example: a light claimed at level time 1000 is stamped 1600 and skipped by any event
			// rolled before 1600.
			torches.removeIf(torch -> torchCooldowns.containsKey(torch.pos) && currentTime < torchCooldowns.get(torch.pos));
			if (torches.isEmpty()) return;
			// Every light left in the list is claimed, whichever torch-based event was chosen.
			torches.forEach(torch -> torchCooldowns.put(torch.pos, currentTime + COOLDOWN_TICKS_LIMIT));
		}

		LightEventState st = new LightEventState(event, player, torches);
		// The level is stored because onServerTick and restoreLights read it from the state, not
		// from the player.
		st.level = server;
		// Sweep and fade-trail targets are fixed now, from the player's position at this moment.
		if (event == LightEvent.SHADOW_SWEEP) prepareShadowSweepQueue(server, st);
		if (event == LightEvent.TORCH_FADE_TRAIL) prepareTorchFadeTrailQueue(server, st);
		// Post-increment, so the first id is 0.
		activeEvents.put(eventIdCounter++, st);
		EventLogProcedure.logEvent(server, "Light Event: " + event);
	}

	/**
	 * Walks each x,z column inside the circle and each y between the clamped bounds, collecting a
	 * TorchInfo for every block getLightInfo accepts. Example: a player at y 64 in a tall world
	 * scans y 58 to 70. Only positions passing level.m_46749_ are read.
	 */
	private static List<TorchInfo> findValidLightSources(ServerLevel level, BlockPos playerPos) {
		List<TorchInfo> found = new ArrayList<>();
		int px = playerPos.m_123341_(), py = playerPos.m_123342_(), pz = playerPos.m_123343_();
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		// A single mutable position is moved to every scanned spot; getLightInfo records
		// pos.m_7949_() rather than the mutable itself.
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px, dz = z - pz;
				// Columns outside the radius-12 circle are skipped, e.g. offset (12,1) because 145
				// > 144.
				if (dx * dx + dz * dz > rSq) continue;
				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					if (level.m_46749_(mutable)) {
						BlockState state = level.m_8055_(mutable);
						TorchInfo info = getLightInfo(mutable, state);
						if (info != null) found.add(info);
					}
				}
			}
		}
		return found;
	}

	/**
	 * Class checks run first and name checks are a fallback for blocks matching no known class;
	 * the first match wins. Redstone torches are rejected on both paths. Returns null for anything
	 * not treated as a light.
	 */
	private static TorchInfo getLightInfo(BlockPos pos, BlockState state) {
		if (state.m_60795_()) return null;
		Block block = state.m_60734_();
		// Wall torches are kept out of the floor case so the next branch records their facing.
		if (block instanceof TorchBlock && !(block instanceof WallTorchBlock) && !(block instanceof RedstoneTorchBlock))
			return new TorchInfo(pos.m_7949_(), state, false, null, false, false);
		if (block instanceof WallTorchBlock && !(block instanceof RedstoneWallTorchBlock)) {
			Direction facing = state.m_61143_(WallTorchBlock.f_58119_);
			return new TorchInfo(pos.m_7949_(), state, true, facing, false, false);
		}
		if (block instanceof CandleBlock) return new TorchInfo(pos.m_7949_(), state, false, null, true, false);
		if (block instanceof CandleCakeBlock) return new TorchInfo(pos.m_7949_(), state, false, null, false, true);
		if (block instanceof LanternBlock) return new TorchInfo(pos.m_7949_(), state, false, null, false, false);
		// A block with no registry key cannot be matched by name.
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
		if (key == null) return null;
		String name = key.toString();
		if (name.contains("torch") && !name.contains("redstone")) {
			// A name containing both "torch" and "wall" is recorded with a facing only if reading
			// the facing does not throw; otherwise it is kept as a floor light.
			if (name.contains("wall")) try {
				Direction d = state.m_61143_(WallTorchBlock.f_58119_);
				return new TorchInfo(pos.m_7949_(), state, true, d, false, false);
			} catch (Exception e) {
				return new TorchInfo(pos.m_7949_(), state, false, null, false, false);
			}
			return new TorchInfo(pos.m_7949_(), state, false, null, false, false);
		}
		if (name.contains("candle")) {
			// A name containing "candle" and "cake" is flagged as a candle cake, any other candle
			// name as a candle.
			if (name.contains("cake")) return new TorchInfo(pos.m_7949_(), state, false, null, false, true);
			else return new TorchInfo(pos.m_7949_(), state, false, null, true, false);
		}
		return null;
	}

	/**
	 * Picks one of the four horizontal directions at random and checks the 10 blocks along it at
	 * the player's own height, queuing each light found. The queue is then shuffled, so lights go
	 * out in a random order rather than by distance.
	 */
	private static void prepareShadowSweepQueue(ServerLevel server, LightEventState state) {
		BlockPos center = state.player.m_20183_();
		// skip(n) with n in 0 to 3 selects the nth horizontal direction; orElse only satisfies the
		// Optional.
		Direction dir = Direction.Plane.HORIZONTAL.m_122557_().skip(server.m_213780_().m_188503_(4)).findFirst().orElse(Direction.NORTH);
		int maxSteps = 10;
		for (int s = 1; s <= maxSteps; s++) {
			BlockPos p = center.m_5484_(dir, s);
			BlockState st = server.m_8055_(p);
			Block block = st.m_60734_();
			if (
				(block instanceof TorchBlock && !(block instanceof RedstoneTorchBlock))
					|| (block instanceof WallTorchBlock && !(block instanceof RedstoneWallTorchBlock))
					|| (block instanceof CandleBlock)
					|| (block instanceof CandleCakeBlock)
					|| (block instanceof LanternBlock)
			) {
				state.queue.add(p.m_7949_());
			}
		}
		// The shuffle is seeded from the level's random source.
		Collections.shuffle(state.queue, new Random(server.m_213780_().m_188505_()));
	}

	/**
	 * Same line check as the sweep, but 12 blocks along look.m_122424_() from the player's
	 * position, with the same seeded shuffle.
	 */
	private static void prepareTorchFadeTrailQueue(ServerLevel server, LightEventState state) {
		BlockPos center = state.player.m_20183_();
		Direction look = state.player.m_6350_();
		int maxSteps = 12;
		for (int s = 1; s <= maxSteps; s++) {
			BlockPos p = center.m_5484_(look.m_122424_(), s);
			BlockState st = server.m_8055_(p);
			Block block = st.m_60734_();
			if (
				(block instanceof TorchBlock && !(block instanceof RedstoneTorchBlock))
					|| (block instanceof WallTorchBlock && !(block instanceof RedstoneWallTorchBlock))
					|| (block instanceof CandleBlock)
					|| (block instanceof CandleCakeBlock)
					|| (block instanceof LanternBlock)
			) {
				state.queue.add(p.m_7949_());
			}
		}
		Collections.shuffle(state.queue, new Random(server.m_213780_().m_188505_()));
	}

	/**
	 * Darkens all claimed lights on tick 1 and restores them once tickCount reaches
	 * EXTINGUISH_DURATION; ticks in between do nothing. Sounds are centred on the first claimed
	 * light, at pitch 1.0 going out and 1.5 coming back.
	 */
	private static void handleTorchExtinguish(ServerLevel server, LightEventState state, Block unlitFloor, Block unlitWall) {
		if (state.tickCount == 1) {
			for (TorchInfo torch : state.torches) {
				// Block states are shared instances, so a reference mismatch means the block
				// changed after the scan, and that light is left alone.
				if (server.m_8055_(torch.pos) != torch.state) continue;
				if (torch.isWall) {
					// The unlit wall torch keeps the recorded facing so it stays attached to the
					// same side.
					BlockState newState = unlitWall.m_49966_().m_61124_(WallTorchBlock.f_58119_, torch.facing);
					server.m_7731_(torch.pos, newState, 3);
				} else if (torch.isCandle || torch.isCandleCake) {
					// Candles and candle cakes keep their recorded state with only the lit
					// property cleared, so properties such as candle count are kept.
					BlockState newState = torch.state.m_61124_(CandleBlock.f_152791_, false);
					server.m_7731_(torch.pos, newState, 3);
				} else if (torch.state.m_60734_() instanceof LanternBlock) {
					// If the unlit lantern is not registered, the lantern stays lit.
					Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
					if (unlitLantern != null) server.m_7731_(torch.pos, unlitLantern.m_49966_(), 3);
				} else {
					// Floor torches and lights matched only by name all become the unlit floor
					// torch.
					server.m_7731_(torch.pos, unlitFloor.m_49966_(), 3);
				}
			}
			// soundPlayed stays false if no player was near, so the sound is tried only this once
			// on tick 1.
			if (!state.soundPlayed && !state.torches.isEmpty()) {
				BlockPos soundPos = state.torches.get(0).pos;
				Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
				if (p != null) {
					SoundUtil.playExtinguishSound(server, soundPos, SoundSource.BLOCKS, 0.1f, 1.0f);
					state.soundPlayed = true;
				}
			}
		} else if (state.tickCount >= EXTINGUISH_DURATION) {
			restoreLights(state);
			if (!state.torches.isEmpty()) {
				BlockPos soundPos = state.torches.get(0).pos;
				Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
				if (p != null) SoundUtil.playExtinguishSound(server, soundPos, SoundSource.BLOCKS, 0.1f, 1.5f);
			}
		}
	}

	/**
	 * Steps through the Morse string one character per cycle, darkening lights for a symbol's
	 * length and restoring them right after. It is called once per tick, and onServerTick ends the
	 * event once morseIndex passes the last character.
	 */
	private static void handleLightFlickerMorse(ServerLevel server, LightEventState state, Block unlitFloor, Block unlitWall) {
		if (state.morseIndex >= state.morseCode.length()) return;
		char c = state.morseCode.charAt(state.morseIndex);
		// Any character other than '.' or '-', the spaces included, keeps the lights lit for
		// MORSE_GAP_TICKS plus the gap.
		int ticksPerAction = c == '.' ? MORSE_DOT_TICKS : c == '-' ? MORSE_DASH_TICKS : MORSE_GAP_TICKS;
		// Cycle lengths are 12 ticks for a dot, 20 for a dash and 16 for any other character.
		int cycle = ticksPerAction + MORSE_GAP_TICKS;
		// The phase is counted from the tick on which the current symbol started. A symbol is dark
		// on every tick whose phase is below its length and restored at the first tick where the
		// phase equals its length. morseIndex advances after the trailing gap. Example: a first
		// '.' is dark on ticks 1 to 4, restored on tick 5, and the next symbol starts on tick 13.
		int phaseInCycle = state.tickCount - 1 - state.morseStart;
		boolean isSymbol = c == '.' || c == '-';
		if (isSymbol && phaseInCycle < ticksPerAction) {
			// A click at pitch 0.8 marks the start of a symbol; pitch 1.2 marks its restore.
			if (phaseInCycle == 0 && !state.torches.isEmpty()) {
				BlockPos soundPos = state.torches.get(0).pos;
				Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
				if (p != null) server.m_5594_(null, soundPos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.1f, 0.8f);
			}
			// Only lights still in their recorded state are darkened, so a light already dark or
			// replaced in the meantime is left alone.
			for (TorchInfo torch : state.torches) {
				// After the first dark tick the blocks no longer match their recorded states, so
				// later ticks of the same symbol change nothing.
				if (server.m_8055_(torch.pos) != torch.state) continue;
				if (torch.isWall) {
					BlockState newState = unlitWall.m_49966_().m_61124_(WallTorchBlock.f_58119_, torch.facing);
					server.m_7731_(torch.pos, newState, 3);
				} else if (torch.isCandle || torch.isCandleCake) {
					BlockState newState = torch.state.m_61124_(CandleBlock.f_152791_, false);
					server.m_7731_(torch.pos, newState, 3);
				} else if (torch.state.m_60734_() instanceof LanternBlock) {
					Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
					if (unlitLantern != null) server.m_7731_(torch.pos, unlitLantern.m_49966_(), 3);
				} else {
					server.m_7731_(torch.pos, unlitFloor.m_49966_(), 3);
				}
			}
		} else if (isSymbol && phaseInCycle == ticksPerAction) {
			if (!state.torches.isEmpty()) {
				BlockPos soundPos = state.torches.get(0).pos;
				Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
				if (p != null) server.m_5594_(null, soundPos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.1f, 1.2f);
			}
			restoreLights(state);
		}
		// The last phase of the cycle is cycle - 1, e.g. 11 for a dot, so the next character's
		// phase begins at 0 on the following tick.
		if (phaseInCycle >= cycle - 1) {
			state.morseIndex++;
			state.morseStart = state.tickCount;
		}
	}

	/**
	 * A light is restored to its recorded state only if it still holds one of the unlit variants,
	 * so a block changed in the meantime is left alone. Candles and candle cakes are restored only
	 * if they still hold their recorded state unlit.
	 */
	private static void restoreLights(LightEventState state) {
		// Only these two events fill torches with lights they darken themselves; every other kind
		// returns here.
		if (state.event != LightEvent.TORCH_EXTINGUISH && state.event != LightEvent.LIGHT_FLICKER_MORSE) return;
		// The unlit blocks are looked up on each call, because this also runs from logout and
		// server-stop handlers.
		Block unlitFloor = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorch"));
		Block unlitWall = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
		Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
		for (TorchInfo torch : state.torches) {
			BlockState current = state.level.m_8055_(torch.pos);
			Block block = current.m_60734_();
			// The recorded state is written back whole, including a wall torch's facing or a
			// candle's count.
			if (block == unlitFloor || block == unlitWall || (unlitLantern != null && block == unlitLantern)
				|| ((torch.isCandle || torch.isCandleCake) && current == torch.state.m_61124_(CandleBlock.f_152791_, false)))
				state.level.m_7731_(torch.pos, torch.state, 3);
		}
	}

	/**
	 * On tick 1, records the value of server.m_7146_ for every position in the sphere around the
	 * player and calls server.m_7260_ with its unchanged state. Once tickCount reaches
	 * DARKNESS_PULSE_DURATION, it repeats that call for each recorded position and plays a closing
	 * sound at the player's current position.
	 */
	private static void handleDarknessPulse(ServerLevel server, LightEventState state) {
		if (state.tickCount == 1) {
			BlockPos center = state.player.m_20183_();
			// Rebuilt here although the constructor already made a map for this event kind.
			state.lightLevels = new HashMap<>();
			int r = DARKNESS_PULSE_RADIUS, r2 = r * r;
			int minY = server.m_141937_(), maxY = server.m_151558_() - 1;
			for (int x = -r; x <= r; x++) {
				for (int y = -r; y <= r; y++) {
					for (int z = -r; z <= r; z++) {
						BlockPos pos = center.m_7918_(x, y, z);
						// Positions outside the world's height are skipped.
						if (pos.m_123342_() < minY || pos.m_123342_() > maxY) continue;
						int dx = center.m_123341_() - pos.m_123341_();
						int dy = center.m_123342_() - pos.m_123342_();
						int dz = center.m_123343_() - pos.m_123343_();
						// Example: offset (8,0,0) is included because 64 ≤ 64, while (6,6,0) is
						// excluded because 72 > 64.
						if (dx * dx + dy * dy + dz * dz <= r2) {
							int lightLevel = server.m_7146_(pos);
							state.lightLevels.put(pos.m_7949_(), lightLevel);
							server.m_7260_(pos, server.m_8055_(pos), server.m_8055_(pos), 3);
						}
					}
				}
			}
			if (!state.soundPlayed) {
				BlockPos soundPos = state.player.m_20183_();
				Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
				if (p != null) {
					SoundUtil.playExtinguishSound(server, soundPos, SoundSource.AMBIENT, 0.1f, 0.5f);
					state.soundPlayed = true;
				}
			}
		} else if (state.tickCount >= DARKNESS_PULSE_DURATION) {
			for (BlockPos pos : state.lightLevels.keySet()) {
				server.m_7260_(pos, server.m_8055_(pos), server.m_8055_(pos), 3);
			}
			BlockPos soundPos = state.player.m_20183_();
			Player p = server.m_45924_(soundPos.m_123341_() + 0.5, soundPos.m_123342_() + 0.5, soundPos.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
			if (p != null) SoundUtil.playExtinguishSound(server, soundPos, SoundSource.AMBIENT, 0.1f, 1.5f);
		}
	}

	/**
	 * Acts on ticks 1, 7, 13 and so on, darkening one queued position each time according to
	 * whatever block stands there now. Example: with three queued lights it acts on ticks 1, 7 and
	 * 13, and onServerTick removes it after tick 13.
	 */
	private static void handleShadowSweep(ServerLevel server, LightEventState state, Block unlitFloor, Block unlitWall) {
		final int INTERVAL = 6;
		if (state.tickCount % INTERVAL != 1) return;
		if (state.queueIndex >= state.queue.size()) return;
		BlockPos target = state.queue.get(state.queueIndex);
		BlockState cur = server.m_8055_(target);
		Block block = cur.m_60734_();
		// The wall torch check comes first because wall torches also match the TorchBlock check
		// below.
		if (block instanceof WallTorchBlock) {
			Direction facing = cur.m_61143_(WallTorchBlock.f_58119_);
			server.m_7731_(target, unlitWall.m_49966_().m_61124_(WallTorchBlock.f_58119_, facing), 3);
		} else if (block instanceof TorchBlock) {
			server.m_7731_(target, unlitFloor.m_49966_(), 3);
		} else if (block instanceof CandleBlock || block instanceof CandleCakeBlock) {
			BlockState newState = cur.m_61124_(CandleBlock.f_152791_, false);
			server.m_7731_(target, newState, 3);
		} else if (block instanceof LanternBlock) {
			Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
			if (unlitLantern != null) server.m_7731_(target, unlitLantern.m_49966_(), 3);
		}
		// Particles and the sound come whether or not the block was still a light.
		server.m_8767_(ParticleTypes.f_123762_, target.m_123341_() + 0.5, target.m_123342_() + 0.7, target.m_123343_() + 0.5, 6, 0.1, 0.1, 0.1, 0.02);
		Player p = server.m_45924_(target.m_123341_() + 0.5, target.m_123342_() + 0.7, target.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
		if (p != null) server.m_5594_(null, target, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.1f, 0.8f);
		state.queueIndex++;
	}

	/**
	 * Same per-step logic as the sweep, on ticks 1, 9, 17 and so on, with different particles and
	 * a pitch of 0.9.
	 */
	private static void handleTorchFadeTrail(ServerLevel server, LightEventState state, Block unlitFloor, Block unlitWall) {
		final int INTERVAL = 8;
		if (state.tickCount % INTERVAL != 1) return;
		if (state.queueIndex >= state.queue.size()) return;
		BlockPos target = state.queue.get(state.queueIndex);
		BlockState cur = server.m_8055_(target);
		Block block = cur.m_60734_();
		if (block instanceof WallTorchBlock) {
			Direction facing = cur.m_61143_(WallTorchBlock.f_58119_);
			server.m_7731_(target, unlitWall.m_49966_().m_61124_(WallTorchBlock.f_58119_, facing), 3);
		} else if (block instanceof TorchBlock) {
			server.m_7731_(target, unlitFloor.m_49966_(), 3);
		} else if (block instanceof CandleBlock || block instanceof CandleCakeBlock) {
			BlockState newState = cur.m_61124_(CandleBlock.f_152791_, false);
			server.m_7731_(target, newState, 3);
		} else if (block instanceof LanternBlock) {
			Block unlitLantern = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "unlit_lantern"));
			if (unlitLantern != null) server.m_7731_(target, unlitLantern.m_49966_(), 3);
		}
		server.m_8767_(ParticleTypes.f_123760_, target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5, 4, 0.1, 0.1, 0.1, 0.01);
		Player p = server.m_45924_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5, MAX_SOUND_DISTANCE, false);
		if (p != null) server.m_5594_(null, target, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.1f, 0.9f);
		state.queueIndex++;
	}

	/**
	 * Chooses one of nine strings with equal chance, using a fresh java.util.Random rather than
	 * the level's random source. Every character other than '.' or '-' becomes a lit pause in the
	 * flicker.
	 */
	private static String pickRandomMorse() {
		List<String> codes = Arrays.asList("...---...", "- .... .- -   -.-. .-. --- ... ...   .. -   -... ..- .-. -. ...   -- .", "-.. .-. --- .--.   - .... .   -.-. .-. --- ... ...", "..   .... .- - .   - .... .   -.-. .-. --- ... ...", "..   .-- .- -. -   -.-- --- ..- .-.   ... -.- .. -.", ".--. .-. . .--. .- .-. .", "- .... .   -.-. .-. --- ... ...   .-- . .- -.- . -. ...   -- .",
			"- .... .   -.-. .-. --- ... ...   -... .- -. .. ... .... . ...   -- .", "- .... .   -.-. .-. --- ... ...   -... ..- .-. -. ...   -- -.--   . -.-- . ...");
		Random r = new Random();
		return codes.get(r.nextInt(codes.size()));
	}

	/**
	 * Advances every active event by one tick and removes an event once its end condition holds. A
	 * handler's final action, such as a restore, runs before its removal on the same tick.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Iterator<Map.Entry<Integer, LightEventState>> iterator = activeEvents.entrySet().iterator();
		Block unlitFloor = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorch"));
		Block unlitWall = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("from_the_caves", "ftcunlittorchwall"));
		// If either unlit torch block is missing from the registry, all active events are dropped
		// and none runs.
		if (unlitFloor == null || unlitWall == null) {
			activeEvents.clear();
			return;
		}
		while (iterator.hasNext()) {
			Map.Entry<Integer, LightEventState> entry = iterator.next();
			LightEventState state = entry.getValue();
			// Each event keeps the level it was created in.
			ServerLevel server = state.level;
			// Incrementing before dispatch is what makes each handler's first call see tickCount
			// 1.
			state.tickCount++;

			switch (state.event) {
				case TORCH_EXTINGUISH:
					handleTorchExtinguish(server, state, unlitFloor, unlitWall);
					if (state.tickCount >= EXTINGUISH_DURATION) {
						iterator.remove();
						continue;
					}
					break;
				case LIGHT_FLICKER_MORSE:
					handleLightFlickerMorse(server, state, unlitFloor, unlitWall);
					if (state.morseIndex >= state.morseCode.length()) {
						iterator.remove();
						continue;
					}
					break;
				case DARKNESS_PULSE:
					handleDarknessPulse(server, state);
					if (state.tickCount >= DARKNESS_PULSE_DURATION) {
						iterator.remove();
						continue;
					}
					break;
				case SHADOW_SWEEP:
					handleShadowSweep(server, state, unlitFloor, unlitWall);
					if (state.queueIndex >= state.queue.size()) {
						iterator.remove();
						continue;
					}
					break;
				case TORCH_FADE_TRAIL:
					handleTorchFadeTrail(server, state, unlitFloor, unlitWall);
					if (state.queueIndex >= state.queue.size()) {
						iterator.remove();
						continue;
					}
					break;
				// Any event kind without a case is removed at once.
				default:
					iterator.remove();
					break;
			}
		}
	}
}
