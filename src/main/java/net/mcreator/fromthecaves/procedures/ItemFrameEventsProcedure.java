/*
 * Runs unprompted ambient events on item frames near players while the phase from
 * PhaseManagerProcedure is 1 or 2. Each player's tick refreshes a per-player cache of nearby
 * frames that hold an item, rolls a tension-scaled chance, and registers one event for a random
 * cached frame. The server tick advances every registered event by one tick and drops it when its
 * duration is reached. The logout, leave-level and server-stopping handlers call restoreFrame so a
 * frame is not left rotated or emptied. All state lives in static maps shared by every player and
 * level.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Manager Class for ItemFrame Events
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ItemFrameEventsProcedure {

	// Base probability per tick
	private static final double BASE_PROB = 0.00004;
	/**
	 * Passed with BASE_PROB to ChunkTensionProcedure.rollDynamicProbability, which decides the
	 * chance for each player tick from these two bounds.
	 */
	private static final double MAX_PROB = 0.000055;
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * At 40 ticks, a frame placed or emptied shows up in, or drops out of, the cache within two
	 * seconds.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	
	// Available events
	private enum ItemFrameEvent {
		ROTATION_CYCLE,    // Rotate the frame's item a few times
		ITEM_SHAKE,        // Shake the item slightly
		ITEM_VANISH_RETURN // Remove item and restore it after 4 seconds
	}
	
	// Event state tracking
	private static class ItemFrameEventState {
		ItemFrameEvent event;
		Player player;
		ItemFrame itemFrame;
		int tickCount;
		/**
		 * Saved before any handler runs; restoreFrame and the final tick of the rotation and shake
		 * events write it back.
		 */
		int originalRotation;
		ItemStack originalItem;
		
		ItemFrameEventState(ItemFrameEvent event, Player player, ItemFrame itemFrame) {
			this.event = event;
			this.player = player;
			this.itemFrame = itemFrame;
			this.tickCount = 0;
			this.originalRotation = itemFrame.m_31823_();
			this.originalItem = itemFrame.m_31822_().m_41777_();
		}
	}
	
	/**
	 * Keyed by a rising counter rather than by frame, so it is the duplicate check in onPlayerTick
	 * that keeps one frame from holding two events.
	 */
	private static final Map<Integer, ItemFrameEventState> activeEvents = new HashMap<>();
	private static final Map<UUID, List<ItemFrame>> itemFrameCache = new HashMap<>();
	private static int eventIdCounter = 0;
	
	// ✅ AUTO-CLEANUP: Clean up caches when players disconnect
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// Clean up cache for disconnected player
		Player player = event.getEntity();
		// The cache is keyed by UUID, but active events are matched to the player by object
		// identity.
		itemFrameCache.remove(player.m_20148_());
		// Remove any active events for this player
		activeEvents.entrySet().removeIf(entry -> {
			if (entry.getValue().player != player)
				return false;
			restoreFrame(entry.getValue());
			return true;
		});
	}
	
	// A frame that leaves its level, as when its chunk unloads, gets its item and rotation back
	// first, so that it is saved as it was.
	@SubscribeEvent
	public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
		activeEvents.entrySet().removeIf(entry -> {
			if (entry.getValue().itemFrame != event.getEntity())
				return false;
			restoreFrame(entry.getValue());
			return true;
		});
	}
	
	// ✅ SERVER CLEANUP: Clear all caches when server stops
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		// Restore runs before clear, or frames caught mid-event would keep their changed item or
		// rotation.
		activeEvents.values().forEach(ItemFrameEventsProcedure::restoreFrame);
		activeEvents.clear();
		itemFrameCache.clear();
		eventIdCounter = 0;
	}
	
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
		// Phase 0 and any phase above 2 stop both the cache refresh and the roll.
		if (phase < 1 || phase > 2)
			return;
		
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		// The refresh is keyed to the player's own tick value, so players are rescanned on
		// different ticks and a player who just joined may have no cache for up to 39 ticks.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			itemFrameCache.put(playerUUID, findValidItemFrames(server, player.m_20183_()));
		}
		
		// The roll happens every tick, even when the cache is empty or missing.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, BASE_PROB, MAX_PROB, "ItemFrameEvents"))
			return;
			
		List<ItemFrame> cached = itemFrameCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;
			
		// cached is non-empty here, so the bound is at least 1. A frame already in an event is
		// skipped.
		ItemFrame chosen = cached.get(server.m_213780_().m_188503_(cached.size()));
		// A duplicate ends this tick's attempt; no other frame is tried.
		for (ItemFrameEventState active : activeEvents.values()) {
			if (active.itemFrame == chosen)
				return;
		}
		ItemFrameEvent event = ItemFrameEvent.values()[server.m_213780_().m_188503_(ItemFrameEvent.values().length)];
		
		int eventId = eventIdCounter++;
		activeEvents.put(eventId, new ItemFrameEventState(event, player, chosen));
		
		EventLogProcedure.logEvent(server, "ItemFrame Event: " + event);
	}
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
			
		Iterator<Map.Entry<Integer, ItemFrameEventState>> iterator = activeEvents.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry<Integer, ItemFrameEventState> entry = iterator.next();
			ItemFrameEventState state = entry.getValue();
			
			// A removed frame or a player outside a server level drops the event without a restore
			// call.
			if (!state.itemFrame.m_6084_() || !(state.player.m_9236_() instanceof ServerLevel)) {
				iterator.remove();
				continue;
			}
			
			// The level is taken from the frame, so effects play where the frame is, even if the
			// player is elsewhere.
			ServerLevel server = (ServerLevel) state.itemFrame.m_9236_();
			state.tickCount++;
			
			switch (state.event) {
				case ROTATION_CYCLE:
					handleRotationCycle(server, state);
					// Removal happens after the handler, so each handler sees its final tick (120,
					// 60 or 80) and does its own restore there.
					if (state.tickCount >= 120) { // 6 seconds
						iterator.remove();
					}
					break;
					
				case ITEM_SHAKE:
					handleItemShake(server, state);
					if (state.tickCount >= 60) { // 3 seconds
						iterator.remove();
					}
					break;
					
				case ITEM_VANISH_RETURN:
					handleItemVanishReturn(server, state);
					if (state.tickCount >= 80) { // 4 seconds
						iterator.remove();
					}
					break;
			}
		}
	}
	
	/**
	 * For a vanish event the item is put back only on ticks 1 to 79: before tick 1 it was never
	 * taken, and on tick 80 the handler has already returned it. The other two events only ever
	 * change rotation, so they get it back unconditionally.
	 */
	private static void restoreFrame(ItemFrameEventState state) {
		if (state.event == ItemFrameEvent.ITEM_VANISH_RETURN) {
			if (state.tickCount >= 1 && state.tickCount < 80)
				state.itemFrame.m_31805_(state.originalItem);
		} else {
			state.itemFrame.m_31770_(state.originalRotation);
		}
	}
	
	/**
	 * Collects frames that hold an item inside a 24×12×24 box centred on the player's block, then
	 * cuts the box to a cylinder of radius 12.
	 */
	private static List<ItemFrame> findValidItemFrames(ServerLevel level, BlockPos playerPos) {
		double px = playerPos.m_123341_() + 0.5;
		double py = playerPos.m_123342_() + 0.5;
		double pz = playerPos.m_123343_() + 0.5;
		
		AABB box = new AABB(px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
				px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H);
		
		// Only target item frames with items inside
		List<ItemFrame> frames = level.m_6443_(ItemFrame.class, box,
				frame -> !frame.m_31822_().m_41619_());
		
		double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		// The frame's own Y is used, so only horizontal distance counts: a frame 10 blocks off on
		// both X and Z is inside the box but gives 100 + 100 = 200 > 144 and is removed.
		frames.removeIf(frame -> frame.m_20275_(px, frame.m_20186_(), pz) > rSq);
		
		return frames;
	}
	
	/**
	 * Over 120 ticks: a sound on tick 1, a step on each multiple of 15 below 90, and the original
	 * rotation back on tick 120.
	 */
	private static void handleRotationCycle(ServerLevel server, ItemFrameEventState state) {
		if (state.tickCount == 1) {
			// Play creak sound
			SoundEvent sound = SoundEvents.f_12017_;
			server.m_5594_(null, state.itemFrame.m_20183_(), sound, SoundSource.BLOCKS, 0.4f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
		
		// Rotate every 15 ticks before tick 90 (5 rotations)
		if (state.tickCount % 15 == 0 && state.tickCount < 90) {
			// The offset from the original grows by one each step and wraps at 8: from rotation 6,
			// tick 30 gives (6 + 2) % 8 = 0. Ticks 15, 30, 45, 60 and 75 make five steps.
			int newRotation = (state.originalRotation + (state.tickCount / 15)) % 8;
			state.itemFrame.m_31770_(newRotation);
			// Soft creak sound for each rotation
			SoundEvent sound = SoundEvents.f_12017_;
			// Pitch rises with the tick: 1.15 on tick 15, 1.75 on tick 75.
			server.m_5594_(null, state.itemFrame.m_20183_(), sound, SoundSource.BLOCKS, 0.3f, 1.0f + (state.tickCount * 0.01f));
		}
		
		// Restore original rotation at end
		if (state.tickCount == 120) {
			state.itemFrame.m_31770_(state.originalRotation);
			// End creak sound
			SoundEvent sound = SoundEvents.f_12017_;
			server.m_5594_(null, state.itemFrame.m_20183_(), sound, SoundSource.BLOCKS, 0.4f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
	}
	
	/**
	 * Over 60 ticks: a sound on tick 1, a random shake on each multiple of 3 below 50, and the
	 * original rotation back on tick 60.
	 */
	private static void handleItemShake(ServerLevel server, ItemFrameEventState state) {
		if (state.tickCount == 1) {
			// Play vibration sound at event start
			SoundEvent sound = SoundEvents.f_12014_;
			server.m_5594_(null, state.itemFrame.m_20183_(), sound, SoundSource.BLOCKS, 0.3f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
		
		// Small rotation "shake" every 3 ticks before tick 50
		if (state.tickCount < 50 && state.tickCount % 3 == 0) {
			int shake = server.m_213780_().m_188503_(3) - 1; // -1, 0, or 1
			// Each shake is measured from the original rotation, not the previous one, so it never
			// drifts more than one step. The clamp means a frame at 7 shaken by +1 stays 7 and one
			// at 0 shaken by −1 stays 0, with no wrap as in the rotation cycle.
			int newRotation = Math.max(0, Math.min(7, state.originalRotation + shake)); // Keep within valid range
			state.itemFrame.m_31770_(newRotation);
			// Spawn small particles to hint the shake
			BlockPos pos = state.itemFrame.m_20183_();
			net.minecraft.core.particles.ParticleOptions particleType = ParticleTypes.f_123762_;
			double x = pos.m_123341_() + 0.5;
			double y = pos.m_123342_() + 0.5;
			double z = pos.m_123343_() + 0.5;
			int count = 1;
			double offset = 0.1;
			double speed = 0.01;
			server.m_8767_(particleType, x, y, z, count, offset, offset, offset, speed);
		}
		
		// Restore original position
		if (state.tickCount == 60) {
			state.itemFrame.m_31770_(state.originalRotation);
			// End vibration sound
			SoundEvent sound = SoundEvents.f_12015_;
			server.m_5594_(null, state.itemFrame.m_20183_(), sound, SoundSource.BLOCKS, 0.3f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
	}
	
	/**
	 * Over 80 ticks: the item is taken out on tick 1 and the saved stack is put back on tick 80.
	 */
	private static void handleItemVanishReturn(ServerLevel server, ItemFrameEventState state) {
		if (state.tickCount == 1) {
			// Remove item and play sound
			BlockPos pos = state.itemFrame.m_20183_();
			// The item set here is what restoreFrame undoes if the event ends early.
			state.itemFrame.m_31805_(ItemStack.f_41583_);
			// Disappear sound
			SoundUtil.playExtinguishSound(server, pos, SoundSource.BLOCKS, 0.5f, 0.3f);
		}
		
		if (state.tickCount == 80) { // Restore item at 80 ticks (4 seconds total)
			// Return item with different sound
			BlockPos pos = state.itemFrame.m_20183_();
			// The stack saved when the event was registered goes back, so any change made to the
			// frame during the event is replaced.
			state.itemFrame.m_31805_(state.originalItem);
			// Return sound
			SoundEvent sound = ConfigScreenConfiguration.getCaveAmbientHolder().m_203334_();
			server.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.7f, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
	}
}
