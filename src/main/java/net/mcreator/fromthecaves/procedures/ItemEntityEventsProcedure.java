package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Manager Class for ItemEntity Events
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ItemEntityEventsProcedure {

	// Base probabilities per tick
	private static final double BASE_PROB_PHASE1 = 0.000035;
	/**
	 * Phase 2 uses a higher base and ceiling than phase 1. Both pairs are passed unchanged to
	 * rollDynamicProbability.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000045;
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.00005;
	
	/**
	 * SEARCH_RADIUS_H bounds a horizontal circle of 12 blocks (144 squared). SEARCH_RADIUS_V is
	 * the half height of the search box, so the scanned box is 24 wide and 12 tall.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * Each player's item list is rebuilt only when the player's tick count is a multiple of this,
	 * so it can be up to 39 ticks old when used.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	
	// Available events
	private enum ItemEvent {
		PULL_TO_PLAYER,    // Item flies toward player but doesn't collect
		PUSH_RANDOM,       // Item gets pushed in random direction
		LEVITATE          // Item floats upward temporarily
	}
	
	// Event state tracking
	private static class ItemEventState {
		ItemEvent event;
		Player player;
		ItemEntity itemEntity;
		int tickCount;
		Vec3 originalPos;
		boolean hadGravity;
		
		ItemEventState(ItemEvent event, Player player, ItemEntity itemEntity) {
			this.event = event;
			this.player = player;
			this.itemEntity = itemEntity;
			this.tickCount = 0;
			// Position and gravity are captured when the event is registered, before LEVITATE
			// changes gravity on its first tick, so hadGravity holds the setting to restore.
			this.originalPos = itemEntity.m_20182_();
			this.hadGravity = !itemEntity.m_20068_();
		}
	}
	
	/**
	 * Keyed by an ever-increasing counter, so several events on the same item are stored as
	 * separate entries.
	 */
	private static final Map<Integer, ItemEventState> activeEvents = new HashMap<>();
	/**
	 * One item list per player UUID, replaced on each refresh.
	 */
	private static final Map<UUID, List<ItemEntity>> itemEntityCache = new HashMap<>();
	private static int eventIdCounter = 0;
	
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
			
		Player player = ev.player;
		Level level = player.m_9236_();
		
		if (!(level instanceof ServerLevel))
			return;
			
		ServerLevel server = (ServerLevel) level;
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Outside phases 1 and 2 nothing runs, not even the cache refresh.
		if (phase < 1 || phase > 2)
			return;
		
		// Cache valid items periodically
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		// The refresh comes before the probability roll, so lists stay current on ticks where no
		// event starts.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			itemEntityCache.put(playerUUID, findValidItems(server, player.m_20183_()));
		}
		
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		
		// Dynamic probability based on chunk tension
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "ItemEntityEvents"))
			return;
			
		// Try to find an item to use for event
		List<ItemEntity> cached = itemEntityCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;
			
		// Clean up invalid items from cache
		List<ItemEntity> validItems = new ArrayList<>(cached);
		// The cache can be up to 39 ticks old, so removed items and items beyond 144 (12 squared)
		// are dropped from a copy. The cached list itself stays as is.
		validItems.removeIf(e -> e.m_213877_() || e.m_20280_(player) > (SEARCH_RADIUS_H * SEARCH_RADIUS_H));
		
		if (validItems.isEmpty())
			return;
			
		// Pick random item and event
		ItemEntity chosen = validItems.get(server.m_213780_().m_188503_(validItems.size()));
		ItemEvent event = ItemEvent.values()[server.m_213780_().m_188503_(ItemEvent.values().length)];
		
		// Register new event
		int eventId = eventIdCounter++;
		// The same item can be picked again while an earlier event on it is still running. Both
		// states then act on it each server tick.
		ItemEventState newState = new ItemEventState(event, player, chosen);
		for (ItemEventState other : activeEvents.values()) {
			if (other.itemEntity == chosen) {
				newState.hadGravity = other.hadGravity;
			}
		}
		activeEvents.put(eventId, newState);
		
		// Log event
		EventLogProcedure.logEvent(server, "ItemEntity Event: " + event);
	}
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
			
		// Finished or stale entries are removed through the iterator so the loop can drop them
		// while still iterating.
		Iterator<Map.Entry<Integer, ItemEventState>> iterator = activeEvents.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<Integer, ItemEventState> entry = iterator.next();
			ItemEventState state = entry.getValue();
			
			// A state whose player or item is gone, or whose player is not in a server level or
			// not in the item's level, is discarded before its handler runs.
			if (state.player == null || state.player.m_213877_() || 
			    state.itemEntity == null || state.itemEntity.m_213877_() ||
			    !(state.player.m_9236_() instanceof ServerLevel) || state.itemEntity.m_9236_() != state.player.m_9236_()) {
				resetItemPhysics(state);
				iterator.remove();
				continue;
			}
			
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;
			
			// Execute event logic
			switch (state.event) {
				case PULL_TO_PLAYER:
					handlePullToPlayer(server, state);
					// The handler runs before the end check, so each event gets its full count of
					// ticks: 4 for pull and push, 40 for levitate.
					if (state.tickCount >= 4) { // 0.2 seconds
						// Gravity is restored before the entry is removed, while the state is
						// still reachable.
						resetItemPhysics(state);
						iterator.remove();
					}
					break;
					
				case PUSH_RANDOM:
					handlePushRandom(server, state);
					if (state.tickCount >= 4) {
						resetItemPhysics(state);
						iterator.remove();
					}
					break;
					
				case LEVITATE:
					handleLevitate(server, state);
					if (state.tickCount >= 40) { // 2 seconds
						resetItemPhysics(state);
						iterator.remove();
					}
					break;
			}
		}
	}
	
	// Helper methods
	private static List<ItemEntity> findValidItems(ServerLevel level, BlockPos playerPos) {
		// Centre on the middle of the player's block. Block (10, 64, -3) gives (10.5, 64.5, -2.5).
		double px = playerPos.m_123341_() + 0.5;
		double py = playerPos.m_123342_() + 0.5;
		double pz = playerPos.m_123343_() + 0.5;
		
		AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
				px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
		
		List<ItemEntity> items = level.m_6443_(ItemEntity.class, box,
				e -> e.m_32059_() > 20); // Ignore very new items
		
		// Filter by horizontal distance
		double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// Each item's own Y is passed, so only the horizontal offset counts. An item 10 east and 5
		// up gives 100 ≤ 144 and stays. A box corner 12 east and 12 south gives 288 and is
		// dropped.
		items.removeIf(e -> e.m_20275_(px, e.m_20186_(), pz) > rSq);
		
		return items;
	}
	
	// Event implementations
	private static void handlePullToPlayer(ServerLevel server, ItemEventState state) {
		if (state.tickCount == 1) {
			// First tick - play sound
			if (state.player.m_20280_(state.itemEntity) <= 36.0) {
				// Sound plays only within 6 blocks (36 is 6 squared). The pull itself runs at any
				// distance.
				server.m_5594_(null, state.itemEntity.m_20183_(), 
					SoundEvents.f_11898_, SoundSource.BLOCKS, 0.5f, 1.5f);
			}
		}
		
		Vec3 playerPos = state.player.m_20182_().m_82520_(0, 1, 0); // Target chest level
		Vec3 itemPos = state.itemEntity.m_20182_();
		// Unit vector toward a point one block above the player's position.
		Vec3 direction = playerPos.m_82546_(itemPos).m_82541_();
		
		// Apply pull toward player
		double force = 0.8;
		// Velocity is overwritten, not added to, every tick. For 4 ticks the item is driven at 0.8
		// toward the player's current position.
		state.itemEntity.m_20256_(direction.m_82490_(force));
		
		// Spawn trail particles
		int count = 3;
		double offset = 0.1;
		double speed = 0.02;
		server.m_8767_(ParticleTypes.f_123809_, 
			itemPos.f_82479_, itemPos.f_82480_ + 0.2, itemPos.f_82481_, 
			count, offset, offset, offset, speed);
	}
	
	private static void handlePushRandom(ServerLevel server, ItemEventState state) {
		if (state.tickCount == 1) {
			// First tick - apply random push
			if (state.player.m_20280_(state.itemEntity) <= 36.0) {
				server.m_5594_(null, state.itemEntity.m_20183_(),
					SoundEvents.f_11874_, SoundSource.BLOCKS, 0.4f, 1.8f);
			}
			
			// Random direction with more horizontal than vertical movement
			double randomX = (server.m_213780_().m_188500_() - 0.5) * 2.0;
				// Y lies in [0.2, 1.0), so the vector is never zero before normalising. X and Z
				// lie in [-1, 1).
				double randomY = server.m_213780_().m_188500_() * 0.8 + 0.2; // Always positive Y for random push
			double randomZ = (server.m_213780_().m_188500_() - 0.5) * 2.0;
			
			// Normalised then scaled, so the push always has length 1.2. For example, (1, 0.2, 0)
			// becomes about (1.18, 0.24, 0).
			Vec3 randomForce = new Vec3(randomX, randomY, randomZ).m_82541_().m_82490_(1.2);
			// Set only on tick 1. Ticks 2 to 4 only spawn particles.
			state.itemEntity.m_20256_(randomForce);
		}
		
		// Continuous particle effect
		Vec3 itemPos = state.itemEntity.m_20182_();
		int count = 2;
		double offset = 0.1;
		double speed = 0.02;
		server.m_8767_(ParticleTypes.f_123759_,
			itemPos.f_82479_, itemPos.f_82480_ + 0.2, itemPos.f_82481_,
			count, offset, offset, offset, speed);
	}
	
	private static void handleLevitate(ServerLevel server, ItemEventState state) {
		if (state.tickCount == 1) {
			// First tick - disable gravity
			if (state.player.m_20280_(state.itemEntity) <= 36.0) {
				server.m_5594_(null, state.itemEntity.m_20183_(),
					SoundEvents.f_12286_, SoundSource.BLOCKS, 0.3f, 2.0f);
			}
			
			// The constructor captured the prior setting in hadGravity, so resetItemPhysics can
			// undo this.
			state.itemEntity.m_20242_(true); // Disable gravity for floating effect
		}
		
		// Handle gradual floating behavior over 2 seconds (40 ticks)
		if (state.tickCount <= 20) {
			// Rising phase (first 1 second) - gentle upward movement
			Vec3 currentVel = state.itemEntity.m_20184_();
			// Ticks 1–20 rise at 0.15 per tick, about 3 blocks. Ticks 21–30 hold still. Ticks
			// 31–40 sink at 0.1 per tick, about 1 block. Horizontal speed shrinks by 0.8 each
			// rising or falling tick.
			state.itemEntity.m_20334_(currentVel.f_82479_ * 0.8, 0.15, currentVel.f_82481_ * 0.8);
		} else if (state.tickCount <= 30) {
			// Hang phase (next 0.5 seconds) - stay suspended
			state.itemEntity.m_20334_(0, 0, 0); // Complete stop
		} else {
			// Slow fall phase (last 0.5 seconds) - gradual and controlled descent
			Vec3 currentVel = state.itemEntity.m_20184_();
			state.itemEntity.m_20334_(currentVel.f_82479_ * 0.8, -0.1, currentVel.f_82481_ * 0.8);
		}
		
		// Upward particles
		if (state.tickCount % 3 == 0) {
			// Every third tick: ticks 3, 6 … 39, giving 13 bursts.
			Vec3 itemPos = state.itemEntity.m_20182_();
			int count = 5;
			double offset = 0.15;
			double speed = 0.02;
			server.m_8767_(ParticleTypes.f_123760_,
				itemPos.f_82479_, itemPos.f_82480_ + 0.2, itemPos.f_82481_,
				count, offset, offset, offset, speed);
		}
	}
	
	private static void resetItemPhysics(ItemEventState state) {
		// Only gravity is restored. Velocity stays as the event left it.
		if (state.itemEntity != null && !state.itemEntity.m_213877_()) {
			// Restore original gravity setting
			state.itemEntity.m_20242_(!state.hadGravity);
			// Don't touch deltaMovement - let items fall naturally
		}
	}
}
