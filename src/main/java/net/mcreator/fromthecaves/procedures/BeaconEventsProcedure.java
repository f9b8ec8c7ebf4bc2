/*
 * Runs short sound-only events at beacon blocks near players while PhaseManagerProcedure reports
 * phase 1 or 2. On each END player tick, when the player's tick counter is a multiple of 40, a
 * per-player list of beacons is rebuilt. If ChunkTensionProcedure's roll then passes, a beacon off
 * cooldown and an event kind are picked at random. The beacon goes on a 300-tick cooldown and the
 * event is registered. Each server tick advances every active event and plays its sound pattern.
 * An event is dropped after 200 ticks or once the player's level differs from the one captured at
 * start.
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
import net.minecraft.world.level.block.BeaconBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BeaconEventsProcedure {
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	private static final int SEARCH_INTERVAL_TICKS = 40;
	private static final int COOLDOWN_TICKS = 300;

	/**
	 * Picked uniformly: BEACON_FLICKER sounds every 10 ticks with alternating pitch,
	 * BEACON_DEEP_SOUND plays a low tone every 40.
	 */
	private enum BeaconEvent {
		BEACON_FLICKER, BEACON_DEEP_SOUND
	}

	/**
	 * The level is captured at creation so onServerTick can end the event once the player's
	 * current level no longer matches.
	 */
	private static class BeaconEventState {
		BeaconEvent event;
		Player player;
		Level level;
		BlockPos beaconPos;
		int tickCount;
		boolean beamVisible;

		BeaconEventState(BeaconEvent event, Player player, BlockPos beaconPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.beaconPos = beaconPos;
			this.tickCount = 0;
			this.beamVisible = true;
		}
	}

	/**
	 * Keys come from an increasing counter, so one player can have several events running at once.
	 */
	private static final Map<Integer, BeaconEventState> activeEvents = new HashMap<>();
	/**
	 * Keyed by position alone, so identical coordinates in different levels share one cooldown.
	 */
	private static final Map<BlockPos, Long> beaconCooldowns = new HashMap<>();
	/**
	 * Holds the last search per player until overwritten, so a chosen position can be up to 40
	 * ticks stale.
	 */
	private static final Map<UUID, List<BlockPos>> beaconCache = new HashMap<>();
	private static int eventIdCounter = 0;

	/**
	 * Base and cap handed to the tension roll; phase 2 uses the higher pair.
	 */
	private static final double BASE_PROB_PHASE1 = 0.000035D;
	private static final double MAX_PROB_PHASE1 = 0.000045D;
	private static final double BASE_PROB_PHASE2 = 0.000045D;
	private static final double MAX_PROB_PHASE2 = 0.00005D;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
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

		// The search runs before and independently of the roll, so a list is ready on whichever
		// tick the roll passes; until the first multiple of 40 there is no entry and the tick ends
		// below.
		if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
			beaconCache.put(playerUUID, findValidBeacons(server, player.m_20183_()));
		}

		double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

		if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "BeaconEvents"))
			return;

		List<BlockPos> cached = beaconCache.get(playerUUID);
		if (cached == null || cached.isEmpty())
			return;

		long currentTime = server.m_46467_();
		List<BlockPos> validBeacons = new ArrayList<>(cached);
		// Drops beacons whose cooldown end is still ahead; for example, an event at time 1000
		// blocks that beacon until time 1300.
		validBeacons.removeIf(pos -> beaconCooldowns.containsKey(pos) && currentTime < beaconCooldowns.get(pos));

		if (validBeacons.isEmpty())
			return;

		BlockPos chosen = validBeacons.get(server.m_213780_().m_188503_(validBeacons.size()));
		BeaconEvent event = BeaconEvent.values()[server.m_213780_().m_188503_(BeaconEvent.values().length)];

		beaconCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);
		activeEvents.put(eventIdCounter++, new BeaconEventState(event, player, chosen));
		EventLogProcedure.logEvent(server, "Beacon Event: " + event);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		Iterator<Map.Entry<Integer, BeaconEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, BeaconEventState> entry = iterator.next();
			BeaconEventState state = entry.getValue();
			// Removing here stops sounds from playing at recorded coordinates in a level the
			// player has left.
			if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}
			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;

			switch (state.event) {
			case BEACON_FLICKER:
				handleBeaconFlicker(server, state);
				break;
			case BEACON_DEEP_SOUND:
				handleBeaconSound(server, state);
				break;
			}

			// Over 200 ticks, a flicker plays 20 times (ticks 10 to 200) and a deep sound 5 times
			// (ticks 40, 80, 120, 160, 200).
			if (state.tickCount >= 200)
				iterator.remove();
		}
	}

	/**
	 * Covers columns with dx²+dz² ≤ 144, about 452 of them, each checked at up to 13 heights after
	 * clipping to the level's bounds.
	 */
	private static List<BlockPos> findValidBeacons(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int rSq = 144;
		int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
		int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();

		for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
			for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
				int dx = x - px;
				int dz = z - pz;
				if (dx * dx + dz * dz > rSq)
					continue;

				for (int y = minY; y <= maxY; y++) {
					mutablePos.m_122178_(x, y, z);
					// Positions failing this check are skipped without reading their block state.
					if (!level.m_46749_(mutablePos))
						continue;

					BlockState state = level.m_8055_(mutablePos);
					if (isBeaconBlock(state)) {
						found.add(mutablePos.m_7949_());
					}
				}
			}
		}
		return found;
	}

	/**
	 * Accepts BeaconBlock instances first, then any block whose full registry id contains "beacon"
	 * in either namespace or path.
	 */
	private static boolean isBeaconBlock(BlockState state) {
		if (state.m_60795_())
			return false;

		if (state.m_60734_() instanceof BeaconBlock)
			return true;

		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null)
			return false;
		return key.toString().contains("beacon");
	}

	private static void handleBeaconFlicker(ServerLevel server, BeaconEventState state) {
		// The flag flips before the sound, so because it starts true, the first play at tick 10
		// uses pitch 0.5.
		if (state.tickCount % 10 == 0) {
			state.beamVisible = !state.beamVisible;
			server.m_5594_(null, state.beaconPos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.1F,
					state.beamVisible ? 1.0F : 0.5F);
		}
	}

	private static void handleBeaconSound(ServerLevel server, BeaconEventState state) {
		if (state.tickCount % 40 == 0) {
			server.m_5594_(null, state.beaconPos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.3F, 0.3F);
		}
	}
}
