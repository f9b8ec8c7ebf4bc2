/*
 * Spawns short ambient effects at blocks near each player while PhaseManagerProcedure reports
 * phase 1 or 2. Each player tick may rescan a radius around the player into a per-UUID cache, then
 * runs a chance roll and turns one cached block into a running effect. Each server tick then
 * advances every running effect and drops it when it times out or its player is gone. Both maps
 * are static and shared across players; logout removes one player's entries and server stop clears
 * everything.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WaterBlockEventsProcedure {

	// --- 調整用パラメータ ---
	private static final double BASE_PROB_PHASE1 = 0.000045; // フェーズ1基本確率
	private static final double MAX_PROB_PHASE1 = 0.00005; // フェーズ1最大確率
	private static final double BASE_PROB_PHASE2 = 0.000055; // フェーズ2基本確率
	private static final double MAX_PROB_PHASE2 = 0.00006; // フェーズ2最大確率

	/**
	 * With 8, x and z each cover 17 columns, but columns with dx²+dz² above 64 are skipped, so the
	 * scan is a circle; the vertical radius 4 gives up to 9 layers per column.
	 */
	private static final int SEARCH_RADIUS_H = 8;
	private static final int SEARCH_RADIUS_V = 4;
	/**
	 * The rescan is driven by the player's own tick counter, so cached positions can be up to 39
	 * ticks stale.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;

	private enum WaterBlockEvent {
		FISH_PARTICLES, WATER_SPLASH
	}

	private static class WaterBlockEventState {
		WaterBlockEvent event;
		Player player;
		Level level;
		BlockPos waterPos;
		int tickCount;
		Vec3 currentPos;
		Vec3 moveDir;

		/**
		 * The player is stored by reference, and its level is captured here so onServerTick can
		 * detect a later change of level.
		 */
		WaterBlockEventState(WaterBlockEvent event, Player player, BlockPos waterPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.waterPos = waterPos;
			this.tickCount = 0;
			// The start point sits at the centre of the chosen block, 0.9 above its base.
			this.currentPos = new Vec3(waterPos.m_123341_() + 0.5, waterPos.m_123342_() + 0.9, waterPos.m_123343_() + 0.5);

			Vec3 pPos = player.m_20182_();
			Vec3 rawDir = pPos.m_82546_(currentPos);
			// The y part is dropped before normalizing, so the trail moves level, toward where the
			// player stood when the effect began.
			this.moveDir = new Vec3(rawDir.f_82479_, 0, rawDir.f_82481_).m_82541_();
		}
	}

	/**
	 * Keys come from eventIdCounter and are never reused until server stop, so two effects never
	 * overwrite each other.
	 */
	private static final Map<Integer, WaterBlockEventState> activeEvents = new HashMap<>();
	private static final Map<UUID, List<BlockPos>> waterCache = new HashMap<>();
	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();

		waterCache.remove(player.m_20148_());
		// Matching is by object identity, so only entries holding this exact Player instance are
		// removed.
		activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
	}

	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		activeEvents.clear();
		waterCache.clear();
		eventIdCounter = 0;
	}

	private static List<BlockPos> findNearbyWater(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;

		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		// The top bound is one less than the level value, keeping y inside the level's height
		// range.
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz > rSq)
					continue;

				for (int y = minY; y <= maxY; y++) {
					// The single mutable position is reused for every probe, which avoids
					// allocating a position per block.
					mutable.m_122178_(x, y, z);
					if (!level.m_46749_(mutable))
						continue;

					BlockState state = level.m_8055_(mutable);
					if (state.m_60713_(Blocks.f_49990_) || (!state.m_60819_().m_76178_() && state.m_60819_().m_76170_())) {
						// The mutable is moved to the block above for the check; the next y
						// iteration resets it, so the loop is unaffected.
						mutable.m_122178_(x, y + 1, z);
						if (level.m_8055_(mutable).m_60795_()) {
							// A fresh position is stored because the mutable keeps changing after
							// this.
							found.add(new BlockPos(x, y, z));
						}
					}
				}
			}
		}
		return found;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Acting only in the END phase makes the handler run once per player tick.
		if (ev.phase != TickEvent.Phase.END)
			return;
		Player player = ev.player;
		Level level = player.m_9236_();
		if (!(level instanceof ServerLevel server))
			return;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		if (phase < 1 || phase > 2)
			return;

		UUID playerUUID = player.m_20148_();
		int currentTick = player.f_19797_;

		// キャッシュ更新
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			// Until the first multiple of 40 is reached there is no cache entry, so the check
			// below returns early.
			waterCache.put(playerUUID, findNearbyWater(server, player.m_20183_()));
		}

		// --- 確率設定 ---
		double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		// The roll happens before the cache is checked, so a failed roll skips the work that
		// follows.
		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "WaterBlockEvents"))
			return;

		List<BlockPos> cached = waterCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;

		// プレイヤーから5ブロック以内を避けて開始地点を選ぶ（候補がなければ全体から）
		List<BlockPos> validStarts = new ArrayList<>();
		Vec3 pPos = player.m_20182_();
		for (BlockPos p : cached) {
			double dx = (p.m_123341_() + 0.5) - pPos.f_82479_;
			double dy = (p.m_123342_() + 0.5) - pPos.f_82480_;
			double dz = (p.m_123343_() + 0.5) - pPos.f_82481_;
			// This is a squared distance to the block centre. For example, offsets of 3 and 4 give
			// 9+16=25, which is not above 25, so that block is excluded.
			if (dx * dx + dy * dy + dz * dz > 25.0)
				validStarts.add(p);
		}
		// If every cached block is within 5 blocks, the whole cache is used rather than no effect.
		if (validStarts.isEmpty())
			validStarts = cached;

		BlockPos chosen = validStarts.get(server.m_213780_().m_188503_(validStarts.size()));
		WaterBlockEvent event = WaterBlockEvent.values()[server.m_213780_().m_188503_(WaterBlockEvent.values().length)];

		activeEvents.put(eventIdCounter++, new WaterBlockEventState(event, player, chosen));
		EventLogProcedure.logEvent(server, "Water Block Event: " + event);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;
		Iterator<Map.Entry<Integer, WaterBlockEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, WaterBlockEventState> entry = iterator.next();
			WaterBlockEventState state = entry.getValue();

			// An effect is dropped when its player is gone, is no longer in a ServerLevel, or is
			// in a different level from the one captured at start.
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
				iterator.remove();
				continue;
			}

			state.tickCount++;
			switch (state.event) {
				case FISH_PARTICLES :
					handleFishParticles(server, state);
					// The fish trail runs for up to 100 ticks; handleFishParticles can end it
					// early by setting tickCount to 100.
					if (state.tickCount >= 100)
						iterator.remove();
					break;
				case WATER_SPLASH :
					handleWaterSplash(server, state);
					// A splash lives 20 ticks, but handleWaterSplash only emits on tick 1, so the
					// other 19 ticks do nothing.
					if (state.tickCount >= 20)
						iterator.remove();
					break;
			}
		}
	}

	private static void handleFishParticles(ServerLevel server, WaterBlockEventState state) {
		// At 0.15 per tick over 100 ticks, the trail can travel up to 15 blocks.
		double speed = 0.15;
		state.currentPos = state.currentPos.m_82549_(state.moveDir.m_82490_(speed));

		// The block checked is 0.5 below the point. At the start, y+0.9 floors to y+0.4, giving
		// the original block.
		BlockPos currentBlock = new BlockPos((int) Math.floor(state.currentPos.f_82479_), (int) Math.floor(state.currentPos.f_82480_ - 0.5),
				(int) Math.floor(state.currentPos.f_82481_));
		BlockState blockState = server.m_8055_(currentBlock);

		if (!blockState.m_60713_(Blocks.f_49990_) && blockState.m_60819_().m_76178_()) {
			// Setting 100 makes the tickCount check in onServerTick remove the effect on this same
			// tick.
			state.tickCount = 100;
			return;
		}

		// Horizontal jitter is within ±0.2 of the trail point.
		double x = state.currentPos.f_82479_ + (server.m_213780_().m_188500_() - 0.5) * 0.4;
		double y = state.currentPos.f_82480_;
		double z = state.currentPos.f_82481_ + (server.m_213780_().m_188500_() - 0.5) * 0.4;

		server.m_8767_(ParticleTypes.f_123816_, x, y, z, 6, 0.15, 0, 0.15, 0.05);
		server.m_8767_(ParticleTypes.f_123795_, x, y - 0.2, z, 3, 0.1, 0.1, 0.1, 0.02);
	}

	private static void handleWaterSplash(ServerLevel server, WaterBlockEventState state) {
		// onServerTick increments tickCount before calling this method, so the first call sees 1.
		if (state.tickCount == 1) {
			double x = state.waterPos.m_123341_() + 0.5;
			double y = state.waterPos.m_123342_() + 1.0;
			double z = state.waterPos.m_123343_() + 0.5;
			// The pitch falls between 0.9 and 1.1.
			server.m_5594_(null, state.waterPos, SoundEvents.f_11917_, SoundSource.AMBIENT, 0.8f, 1.0f + (server.m_213780_().m_188501_() - 0.5f) * 0.2f);
			server.m_8767_(ParticleTypes.f_123769_, x, y, z, 15, 0.3, 0.1, 0.3, 0.1);
			server.m_8767_(ParticleTypes.f_123816_, x, y, z, 10, 0.2, 0.0, 0.2, 0.05);
		}
	}
}
