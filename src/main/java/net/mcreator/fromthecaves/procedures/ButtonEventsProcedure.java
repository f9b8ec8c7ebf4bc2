/*
 * Plays a run of button-click sounds at a button near a player as a random event during phases 1
 * and 2. Player ticks refresh a per-player cache of button positions every 40 ticks, roll a
 * ChunkTensionProcedure chance, pick a cached button that is not cooling down, and register a
 * ButtonEventState in activeEvents. Server ticks then advance every registered state, play clicks
 * when they are due through handleButtonClicks, and drop a state once its clicks run out,
 * SOUND_DURATION passes, or its player's level no longer matches. All maps are static and shared
 * by every player and level.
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
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ButtonEventsProcedure {
	private static final double BASE_PROB_PHASE1 = 0.000035;
	private static final double MAX_PROB_PHASE1 = 0.000045;
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.000050;
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * The cache is refreshed only when the player's own tick counter is a multiple of this, so
	 * each player scans on one tick in 40.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * Cooldown in game-time ticks stored for each chosen button: a button picked at time 1000 is
	 * filtered out until time 1005.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5;
	/**
	 * Upper bound on an event's life in server ticks; an event also ends earlier once
	 * clicksRemaining reaches zero.
	 */
	private static final int SOUND_DURATION = 8 * 20; // 8 seconds
	
	/**
	 * State for one event; tickCount counts server ticks since the event started, and
	 * nextClickTick is compared against it.
	 */
	private static class ButtonEventState {
		Player player;
		Level level;
		BlockPos buttonPos;
		int tickCount;
		int clicksRemaining;
		int nextClickTick;
		
		ButtonEventState(Player player, BlockPos buttonPos) {
			this.player = player;
			this.level = player.m_9236_();
			this.buttonPos = buttonPos;
			this.tickCount = 0;
			this.clicksRemaining = 2 + player.m_9236_().m_213780_().m_188503_(4); // 2-5 clicks
			this.nextClickTick = 8 + player.m_9236_().m_213780_().m_188503_(6); // Random delay 8-13 ticks
		}
	}
	
	/**
	 * Keyed by an ever-increasing id, so several events can run at once, even for one player or
	 * one button; entries are removed only in onServerTick.
	 */
	private static final Map<Integer, ButtonEventState> activeEvents = new HashMap<>();
	/**
	 * Expiry game times per button; an entry is overwritten when the button is picked again and is
	 * never removed.
	 */
	private static final Map<BlockPos, Long> buttonCooldowns = new HashMap<>();
	/**
	 * Button positions per player UUID from the last scan; there is no entry until that player's
	 * first refresh tick, so earlier ticks return at the null check.
	 */
	private static final Map<UUID, List<BlockPos>> buttonCache = new HashMap<>();
	private static int eventIdCounter = 0;
	
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server)) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2) return;
		
		// Get cached valid buttons or search if needed
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// Update cache
			buttonCache.put(playerUUID, findValidButtons(server, player.m_20183_()));
		}
		
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb  = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		// The roll happens on every eligible tick, even when the cache is empty, and before
		// cooldowns are checked.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "ButtonEvents"))
		    return;
		
		List<BlockPos> cached = buttonCache.get(playerUUID);
		if (cached == null || cached.isEmpty()) return;
		
		// Check cooldowns
		long currentTime = server.m_46467_();
		List<BlockPos> validButtons = new ArrayList<>(cached);
		// Filtering a copy keeps the cached list whole, so a button whose cooldown has passed is
		// eligible again on later ticks without a rescan.
		validButtons.removeIf(pos -> buttonCooldowns.containsKey(pos) && currentTime < buttonCooldowns.get(pos));
		
		if (validButtons.isEmpty()) return;
		
		// Select random button
		BlockPos chosen = validButtons.get(server.m_213780_().m_188503_(validButtons.size()));
		buttonCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
		
		// Start button click event
		activeEvents.put(eventIdCounter++, new ButtonEventState(player, chosen));
		EventLogProcedure.logEvent(server, "Button Event");
	}
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		Iterator<Map.Entry<Integer, ButtonEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, ButtonEventState> entry = iterator.next();
			ButtonEventState state = entry.getValue();
			Level level = state.player.m_9236_();
			// An event ends as soon as its player's current level is not a ServerLevel or differs
			// from the level captured when the event was created, such as after the player changes
			// dimension.
			if (!(level instanceof ServerLevel server) || server != state.level) {
				iterator.remove();
				continue;
			}
			
			state.tickCount++;
			
			// Handle button clicks
			handleButtonClicks(server, state);
			
			// Check if finished
			if (state.tickCount >= SOUND_DURATION || state.clicksRemaining <= 0) {
				iterator.remove();
			}
		}
	}
	
	private static List<BlockPos> findValidButtons(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		// Columns are limited to a horizontal disc of radius 12 (dx*dx + dz*dz <= 144), while Y
		// spans 6 blocks either way, clamped by m_141937_() and m_151558_() - 1.
		final int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px, dz = z - pz;
				if (dx * dx + dz * dz > rSq) continue;
				
				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					// Positions failing m_46749_ are skipped before their block state is read.
					if (!level.m_46749_(mutable)) continue;
					
					BlockState state = level.m_8055_(mutable);
					if (isButtonBlock(state)) {
						// The mutable position is reused on every loop step, so a separate value
						// from m_7949_() is stored instead.
						found.add(mutable.m_7949_());
					}
				}
			}
		}
		
		return found;
	}
	
	private static boolean isButtonBlock(BlockState state) {
		if (state.m_60795_()) return false;
		
		// Check for any button block
		if (state.m_60734_() instanceof ButtonBlock) {
			return true;
		}
		
		// Check registry name for various button types
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		
		String keyStr = key.toString();
		return keyStr.contains("button");
	}
	
	private static void handleButtonClicks(ServerLevel level, ButtonEventState state) {
		if (state.tickCount >= state.nextClickTick && state.clicksRemaining > 0) {
			// Vary sound pitch back and forth
			float pitch = 0.8f + level.m_213780_().m_188501_() * 0.4f; // Random pitch between 0.8-1.2
			
			// Occasionally make it higher or lower
			if (level.m_213780_().m_188500_() < 0.3) {
				// Mirrors the pitch around 1.0, so 0.9 becomes 1.1 and the result stays within
				// 0.8..1.2.
				pitch = 2.0f - pitch; // Invert pitch for variation
			}
			
			// Play button click sound
			level.m_5594_(null, state.buttonPos, 
				SoundEvents.f_12444_,
				SoundSource.BLOCKS, 
				0.6f, // Volume
				pitch);
			
			state.clicksRemaining--;
			
			// Set next click time with random delay
			state.nextClickTick = state.tickCount + 8 + level.m_213780_().m_188503_(6);
		}
	}
}
