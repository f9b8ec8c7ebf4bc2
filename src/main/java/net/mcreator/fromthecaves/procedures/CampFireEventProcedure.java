/*
 * Runs one of three random campfire effects near a player during phases 1 and 2: putting a lit
 * campfire out and relighting it, drawing smoke-particle shapes above it, or showing soul-flame
 * particles with sounds. Player ticks refresh a per-player cache of lit campfire positions every
 * 40 ticks, roll a ChunkTensionProcedure chance, pick a campfire that is not cooling down and an
 * effect at random, and store a CampfireEventState. Server ticks advance each state, stop it if
 * the player's level changed or the block is no longer a CampfireBlock, and remove it once its
 * duration passes. State lives in static maps shared by all players.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CampFireEventProcedure {
	private static final double BASE_PROB_PHASE1 = 0.000030;
	private static final double MAX_PROB_PHASE1 = 0.000035;
	private static final double BASE_PROB_PHASE2 = 0.000035;
	private static final double MAX_PROB_PHASE2 = 0.000040;
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;
	private static final int COOLDOWN_TICKS_LIMIT = 5;
	/**
	 * Lifetime of both the extinguish and the smoke-pattern effects; the relight step keys off
	 * this value minus one.
	 */
	private static final int EXTINGUISH_DURATION = 10 * 20; // 10 seconds
	/**
	 * Lifetime of the soul-flame effect; its closing sound plays on tick 159, one tick before
	 * removal.
	 */
	private static final int SOUL_FIRE_DURATION = 8 * 20; // 8 seconds
	
	private enum CampfireEvent {
		CAMPFIRE_EXTINGUISH,
		CAMPFIRE_SMOKE_PATTERNS,
		CAMPFIRE_SOUL_FLAMES
	}
	
	private static class CampfireEventState {
		CampfireEvent event;
		Player player;
		Level level;
		BlockPos campfirePos;
		int tickCount;
		/**
		 * Set once the extinguish effect has put the fire out, so an event stopped early by a
		 * level change knows to relight it.
		 */
		boolean extinguished;
		/**
		 * Guards the soul-fire sound so it plays only on the first handled tick.
		 */
		boolean soulFireActive;
		
		CampfireEventState(CampfireEvent event, Player player, BlockPos campfirePos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.campfirePos = campfirePos;
			this.tickCount = 0;
			this.extinguished = false;
			this.soulFireActive = false;
		}
	}
	
	private static final Map<Integer, CampfireEventState> activeEvents = new HashMap<>();
	/**
	 * Expiry game times per campfire; an entry is written on each selection and never cleared.
	 */
	private static final Map<BlockPos, Long> campfireCooldowns = new HashMap<>();
	/**
	 * Per-player positions from the last scan; they can be up to 40 ticks old, and onServerTick
	 * re-reads the block every tick, so an event at a removed campfire ends there.
	 */
	private static final Map<UUID, List<BlockPos>> campfireCache = new HashMap<>();
	private static int eventIdCounter = 0;
	
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server)) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2) return;
		
		// Get cached valid campfires or search if needed
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// Update cache
			campfireCache.put(playerUUID, findValidCampfires(server, player.m_20183_()));
		}
		
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb  = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "CampFireEvent"))
		    return;
		
		List<BlockPos> cached = campfireCache.get(playerUUID);
		if (cached == null || cached.isEmpty()) return;
		
		// Check cooldowns
		long currentTime = server.m_46467_();
		List<BlockPos> validCampfires = new ArrayList<>(cached);
		validCampfires.removeIf(pos -> campfireCooldowns.containsKey(pos) && currentTime < campfireCooldowns.get(pos));
		
		if (validCampfires.isEmpty()) return;
		
		// Select random campfire
		BlockPos chosen = validCampfires.get(server.m_213780_().m_188503_(validCampfires.size()));
		// The effect is drawn uniformly from the three enum values, independently of which
		// campfire was chosen.
		CampfireEvent event = CampfireEvent.values()[server.m_213780_().m_188503_(CampfireEvent.values().length)];
		campfireCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
		
		// Start event
		activeEvents.put(eventIdCounter++, new CampfireEventState(event, player, chosen));
		EventLogProcedure.logEvent(server, "CampFire Event: " + event);
	}
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END) return;
		
		Iterator<Map.Entry<Integer, CampfireEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, CampfireEventState> entry = iterator.next();
			CampfireEventState state = entry.getValue();
			Level level = state.player.m_9236_();
			// An event stops as soon as its player is no longer in the ServerLevel captured at
			// creation.
			if (!(level instanceof ServerLevel server) || server != state.level) {
				// A campfire the event put out is relit in the event's own level.
				BlockState fire = state.level.m_8055_(state.campfirePos);
				if (state.extinguished && fire.m_60734_() instanceof CampfireBlock) state.level.m_7731_(state.campfirePos, fire.m_61124_(CampfireBlock.f_51227_, true), 3);
				iterator.remove();
				continue;
			}
			
			state.tickCount++;
			
			// Check if campfire still exists
			BlockState currentState = server.m_8055_(state.campfirePos);
			// Any effect ends once its block stops being a CampfireBlock; nothing is relit in that
			// case.
			if (!(currentState.m_60734_() instanceof CampfireBlock)) {
				iterator.remove();
				continue;
			}
			
			// Handle different events
			switch (state.event) {
				case CAMPFIRE_EXTINGUISH -> {
					handleCampfireExtinguish(server, state);
					// The relight happens inside handleCampfireExtinguish on tick
					// EXTINGUISH_DURATION - 1 (199), one tick before removal at 200.
					if (state.tickCount >= EXTINGUISH_DURATION) {
						iterator.remove();
					}
				}
				case CAMPFIRE_SMOKE_PATTERNS -> {
					handleSmokePatterns(server, state);
					// Smoke patterns reuse EXTINGUISH_DURATION, so over 200 ticks they cycle
					// circle, line, spiral, circle, line, with a single spiral tick at 200.
					if (state.tickCount >= EXTINGUISH_DURATION) {
						iterator.remove();
					}
				}
				case CAMPFIRE_SOUL_FLAMES -> {
					handleSoulFlames(server, state);
					if (state.tickCount >= SOUL_FIRE_DURATION) {
						iterator.remove();
					}
				}
			}
		}
	}
	
	private static List<BlockPos> findValidCampfires(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		final int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		
		// Same disc-and-band scan as the button search: radius 12 horizontally and 6 blocks up and
		// down, clamped to the level's height limits.
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px, dz = z - pz;
				if (dx * dx + dz * dz > rSq) continue;
				
				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					if (!level.m_46749_(mutable)) continue;
					
					BlockState state = level.m_8055_(mutable);
					if (isCampfireBlock(state)) {
						found.add(mutable.m_7949_());
					}
				}
			}
		}
		
		return found;
	}
	
	private static boolean isCampfireBlock(BlockState state) {
		if (state.m_60795_()) return false;
		
		// Check for vanilla campfire
		if (state.m_60734_() instanceof CampfireBlock &&
			state.m_61138_(CampfireBlock.f_51227_) &&
			state.m_61143_(CampfireBlock.f_51227_)) {
			return true;
		}
		
		// Check registry name for other campfire types
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		
		String keyStr = key.toString();
		return keyStr.contains("campfire") &&
			state.m_61138_(CampfireBlock.f_51227_) &&
			state.m_61143_(CampfireBlock.f_51227_);
	}
	
	private static void handleCampfireExtinguish(ServerLevel level, CampfireEventState state) {
		BlockState campfireState = level.m_8055_(state.campfirePos);
		if (!(campfireState.m_60734_() instanceof CampfireBlock)) return;
		
		// Check if campfire has a lit property
		if (!campfireState.m_61138_(CampfireBlock.f_51227_)) return;
		
		// Extinguish at the start of the event
		if (state.tickCount == 1) {
			// Turn off the campfire
			level.m_7731_(state.campfirePos, campfireState.m_61124_(CampfireBlock.f_51227_, false), 3);
			
			// Play extinguish sound
			SoundUtil.playExtinguishSound(level, state.campfirePos, SoundSource.BLOCKS, 0.5f, 1.0f);
			
			state.extinguished = true;
		}
		// Re-light after the event
		else if (state.tickCount == EXTINGUISH_DURATION - 1) {
			// The block is read again because it may have changed while the fire was out; the
			// relight is skipped if it lost the property.
			BlockState currentState = level.m_8055_(state.campfirePos);
			if (currentState.m_60734_() instanceof CampfireBlock && currentState.m_61138_(CampfireBlock.f_51227_)) {
				level.m_7731_(state.campfirePos, currentState.m_61124_(CampfireBlock.f_51227_, true), 3);
				level.m_5594_(null, state.campfirePos, SoundEvents.f_11942_, SoundSource.BLOCKS, 0.5f, 1.0f);
			}
		}
	}
	
	private static void handleSmokePatterns(ServerLevel level, CampfireEventState state) {
		double centerX = state.campfirePos.m_123341_() + 0.5;
		double centerY = state.campfirePos.m_123342_() + 0.5;
		double centerZ = state.campfirePos.m_123343_() + 0.5;
		
		// Create different smoke patterns based on tick count
		int patternType = (state.tickCount / 40) % 3; // Change pattern every 2 seconds
		
		switch (patternType) {
			case 0 -> {
				// Circle pattern
				double angle = (state.tickCount * 0.2) % (2 * Math.PI);
				double radius = 1.0;
				double x = centerX + Math.cos(angle) * radius;
				double z = centerZ + Math.sin(angle) * radius;
				level.m_8767_(ParticleTypes.f_123777_, x, centerY + 1, z, 1, 0, 0, 0, 0);
			}
			case 1 -> {
				// Horizontal line pattern
				double offset = (state.tickCount % 40) * 0.05;
				level.m_8767_(ParticleTypes.f_123777_, centerX - 1 + offset, centerY + 1, centerZ, 1, 0, 0, 0, 0);
			}
			case 2 -> {
				// Expanding spiral pattern
				double spiralAngle = (state.tickCount * 0.3) % (2 * Math.PI);
				// Within each 40-tick slot, the radius grows from 0 to 0.975 and the height rises
				// by up to 0.39, then both reset at the next slot.
				double spiralRadius = (state.tickCount % 40) * 0.025;
				double spiralX = centerX + Math.cos(spiralAngle) * spiralRadius;
				double spiralZ = centerZ + Math.sin(spiralAngle) * spiralRadius;
				double spiralY = centerY + 1 + (state.tickCount % 40) * 0.01;
				level.m_8767_(ParticleTypes.f_123777_, spiralX, spiralY, spiralZ, 1, 0, 0, 0, 0);
			}
		}
	}
	
	private static void handleSoulFlames(ServerLevel level, CampfireEventState state) {
		double x = state.campfirePos.m_123341_() + 0.5;
		double y = state.campfirePos.m_123342_() + 0.3;
		double z = state.campfirePos.m_123343_() + 0.5;
		
		// Start soul fire sound at beginning
		if (!state.soulFireActive) {
			state.soulFireActive = true;
			level.m_5594_(null, state.campfirePos, SoundEvents.f_12404_, SoundSource.BLOCKS, 0.3f, 1.0f);
		}
		
		// Spawn soul flames
		for (int i = 0; i < 3; i++) {
			double offsetX = (level.m_213780_().m_188500_() - 0.5) * 0.5;
			double offsetZ = (level.m_213780_().m_188500_() - 0.5) * 0.5;
			level.m_8767_(ParticleTypes.f_123745_, x + offsetX, y, z + offsetZ, 1, 0, 0, 0, 0);
		}
		
		// Play extinguish sound at the end
		if (state.tickCount == SOUL_FIRE_DURATION - 1) {
			SoundUtil.playExtinguishSound(level, state.campfirePos, SoundSource.BLOCKS, 0.3f, 1.5f);
		}
	}
}
