/*
 * Plays a random ambient event at a crafting table near a player while the game is in phase 1 or
 * 2. On each player tick whose tick counter is a multiple of 40, the blocks around the player are
 * rescanned into a per-player cache. A dynamic probability roll then picks one cached table that
 * is not on cooldown, gives it a 200-tick cooldown and registers an event state. The server tick
 * advances each active event, plays its sound and drops it after 160 ticks or once the player
 * leaves the starting level. The maps and the id counter are static and shared by all players.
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CraftingTableEventsProcedure {
	/**
	 * onServerTick dispatches on this value.
	 */
	private enum CraftingTableEvent {
		CRAFTING_SOUNDS
	}
	
	/**
	 * tickCount starts at 0 and is raised once per server tick before the handler runs, so the
	 * first handler call sees 1.
	 */
	private static class CraftingEventState {
		CraftingTableEvent event;
		Player player;
		Level level;
		BlockPos tablePos;
		int tickCount;
		
		CraftingEventState(CraftingTableEvent event, Player player, BlockPos tablePos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.tablePos = tablePos;
			this.tickCount = 0;
		}
	}
	
	/**
	 * Keys come from eventIdCounter, which only increases, so each started event gets its own key.
	 */
	private static final Map<Integer, CraftingEventState> activeEvents = new HashMap<>();
	/**
	 * Maps a table position to the game time at which its cooldown ends. BlockPos holds no
	 * dimension, so equal coordinates in different levels share one entry.
	 */
	private static final Map<BlockPos, Long> tableCooldowns = new HashMap<>();
	private static final Map<UUID, List<BlockPos>> craftingTableCache = new HashMap<>();
	private static int eventIdCounter = 0;
	
	private static final double BASE_PROB_PHASE1 = 0.00002;
	private static final double MAX_PROB_PHASE1 = 0.000025;
	private static final double BASE_PROB_PHASE2 = 0.000025;
	private static final double MAX_PROB_PHASE2 = 0.00003;
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;
	private static final int COOLDOWN_TICKS_LIMIT = 200;
	
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent tickEvent) {
		if (tickEvent.phase != TickEvent.Phase.END) return;
		Player player = tickEvent.player;
		Level level = player.m_9236_();
		
		if (!(level instanceof ServerLevel server)) return;
		
		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Phase 0, or any phase above 2, disables these events.
		if (phase < 1 || phase > 2) return;
		
		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;
		
		// Until the first multiple of 40 a player has no cache entry; the roll below still runs,
		// and the null check then returns.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			craftingTableCache.put(playerUUID, findValidCraftingTables(server, player.m_20183_()));
		}
		
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		
		// The roll is drawn on every eligible tick, before the cache is read, whether or not any
		// tables are nearby.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "CraftingTableEvents")) return;
		
		List<BlockPos> cached = craftingTableCache.get(playerUUID);
		if (cached == null || cached.isEmpty()) return;
		
		long currentTime = server.m_46467_();
		// Filtering works on a copy so the cached list stays whole for later ticks. A table chosen
		// at time 1000 is excluded up to 1199 and is eligible again at 1200.
		List<BlockPos> validTables = new ArrayList<>(cached);
		validTables.removeIf(pos -> tableCooldowns.containsKey(pos) && currentTime < tableCooldowns.get(pos));
		
		if (validTables.isEmpty()) return;
		
		BlockPos chosen = validTables.get(server.m_213780_().m_188503_(validTables.size()));
		CraftingTableEvent event = CraftingTableEvent.CRAFTING_SOUNDS;
		
		tableCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
		activeEvents.put(eventIdCounter++, new CraftingEventState(event, player, chosen));
		
		EventLogProcedure.logEvent(server, "CraftingTable Event: " + event);
	}
	
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent tickEvent) {
		if (tickEvent.phase != TickEvent.Phase.END) return;
		
		// Expired cooldowns are purged only every 200 server ticks; stale entries between purges
		// still fail the time comparison in onPlayerTick.
		if (tickEvent.getServer().m_129921_() % COOLDOWN_TICKS_LIMIT == 0) {
			long currentTime = tickEvent.getServer().m_129783_().m_46467_();
			tableCooldowns.entrySet().removeIf(cooldown -> currentTime >= cooldown.getValue());
		}
		
		Iterator<Map.Entry<Integer, CraftingEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, CraftingEventState> entry = iterator.next();
			CraftingEventState state = entry.getValue();
			
			// Drops events whose player has been removed or is no longer in a server level, or no
			// longer in the level the event started in.
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}
			
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;
			
			switch (state.event) {
				case CRAFTING_SOUNDS:
					handleCraftingSounds(server, state);
					// Removal happens after the handler, so it runs on ticks 1 through 160, and a
					// sound can play on ticks 40, 80, 120 and 160.
					if (state.tickCount >= 160) iterator.remove();
					break;
			}
		}
	}
	
	private static List<BlockPos> findValidCraftingTables(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		// The search covers a cylinder of columns within 12 blocks Euclidean distance: dx 12, dz 0
		// gives 144 and is kept, while dx 8, dz 9 gives 145 and is skipped. The vertical range is
		// ±6, clamped to the level's height limits.
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		
		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; ++x) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; ++z) {
				int dx = x - px;
				int dz = z - pz;
				
				if (dx * dx + dz * dz > rSq) continue;
				
				for (int y = minY; y <= maxY; ++y) {
					mutable.m_122178_(x, y, z);
					if (!level.m_46749_(mutable)) continue;
					
					BlockState state = level.m_8055_(mutable);
					// The mutable position is reused across the loop, so an immutable position is
					// stored.
					if (isCraftingTableBlock(state)) found.add(mutable.m_7949_());
				}
			}
		}
		
		return found;
	}
	
	private static boolean isCraftingTableBlock(BlockState state) {
		if (state.m_60795_()) return false;
		// Apart from this one block, any block whose registry id contains "crafting_table" or
		// "workbench" also counts.
		if (state.m_60734_() == Blocks.f_50091_) return true;
		
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null) return false;
		
		return key.toString().contains("crafting_table") || key.toString().contains("workbench");
	}
	
	private static void handleCraftingSounds(ServerLevel server, CraftingEventState state) {
		// A squared distance above 36 means the player is more than 6 blocks from the table
		// centre, so no sound plays. Ticks spent away still count toward the 160-tick lifetime.
		if (state.player.m_20275_(state.tablePos.m_123341_() + 0.5, 
								   state.tablePos.m_123342_() + 0.5, 
								   state.tablePos.m_123343_() + 0.5) > 36) return;
		
		if (state.tickCount % 40 == 0) {
			// The pitch is randomized between 0.8 and 1.2.
			server.m_5594_(null, state.tablePos, SoundEvents.f_12493_, SoundSource.BLOCKS, 0.4F, 0.8F + server.m_213780_().m_188501_() * 0.4F);
		}
	}
}
