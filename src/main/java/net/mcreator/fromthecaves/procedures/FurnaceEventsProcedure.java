/*
 * Runs short random particle and sound effects at furnace-like blocks near players, on the server,
 * while PhaseManagerProcedure reports phase 1 or 2. At the end of each player tick, the player's
 * surroundings are rescanned into furnaceCache on a fixed interval. After a probability roll, one
 * cached position that is not on cooldown is chosen, given a weighted sub-event, and stored in
 * activeEvents under a rising id. At the end of each server tick, every active event is advanced,
 * emits the shared particles, runs its sub-event handler, and is dropped after SMOKE_DURATION
 * ticks. The three static maps are read and written only from these two tick handlers.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FurnaceEventsProcedure {
	/**
	 * Per-tick probability bounds handed to ChunkTensionProcedure.rollDynamicProbability; phase 1
	 * uses the first pair and phase 2 the second.
	 */
	private static final double BASE_PROB_PHASE1 = 0.000035;
	private static final double MAX_PROB_PHASE1 = 0.000045;
	private static final double BASE_PROB_PHASE2 = 0.000045;
	private static final double MAX_PROB_PHASE2 = 0.000050;
	/**
	 * The horizontal radius is applied as a circle (squared distance) and the vertical one as a
	 * half-height, both around the player's block position.
	 */
	private static final int SEARCH_RADIUS_H = 12;
	private static final int SEARCH_RADIUS_V = 6;
	/**
	 * A rescan runs only when the player's tick counter is a multiple of this, so the positions
	 * used can reflect blocks as they were up to 39 ticks earlier.
	 */
	private static final int SEARCH_INTERVAL_TICKS = 40;
	/**
	 * Added to the current time to give the first tick the furnace may be chosen again. For
	 * example, chosen at 1000 stores 1005, and the furnace is eligible again from 1005.
	 */
	private static final int COOLDOWN_TICKS_LIMIT = 5;
	/**
	 * Lifetime in ticks of every event, whatever its sub-event; TEMP_LIT also uses it as the
	 * moment to restore the furnace.
	 */
	private static final int SMOKE_DURATION = 100;
	private static final double SOUND_RADIUS = 5.0;

	private enum SubEvent {
		SOUL_SMOKE,
		EMBER_SPARKS,
		SLAM,
		FLARE,
		COLD_PULSE,
		TEMP_LIT
	}

	/**
	 * Per-event record. tickCount and subTick both start at 0 and are incremented together, so
	 * they always hold the same value. wasLit is used only by TEMP_LIT, and level must be set
	 * before the event is stored, or onServerTick discards it.
	 */
	private static class FurnaceEventState {
		BlockPos furnacePos;
		Player player;
		int tickCount;
		SubEvent subEvent;
		int subTick;
		ServerLevel level;
		boolean wasLit;

		FurnaceEventState(BlockPos furnacePos, Player player, SubEvent subEvent) {
			this.furnacePos = furnacePos;
			this.player = player;
			this.tickCount = 0;
			this.subEvent = subEvent;
			this.subTick = 0;
		}
	}

	/**
	 * Keyed by eventIdCounter; entries are removed only through the iterator in onServerTick, and
	 * HashMap iteration order is not insertion order.
	 */
	private static final Map<Integer, FurnaceEventState> activeEvents = new HashMap<>();
	/**
	 * Furnace position to the tick from which it may be picked again; entries are overwritten but
	 * never removed.
	 */
	private static final Map<BlockPos, Long> furnaceCooldowns = new HashMap<>();
	/**
	 * Positions from each player's latest scan, keyed by UUID; a player has no entry until their
	 * tick counter first reaches a multiple of SEARCH_INTERVAL_TICKS.
	 */
	private static final Map<UUID, List<BlockPos>> furnaceCache = new HashMap<>();

	private static int eventIdCounter = 0;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Handling only the END phase makes the logic run once per player per tick.
		if (event.phase != TickEvent.Phase.END)
			return;
		Player player = event.player;
		Level level = player.m_9236_();
		// Non-server levels fail this check, so events are created only on the server.
		if (level instanceof ServerLevel serverLevel) {

			int currentPhase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
			// Returning here also skips the rescan, so the cache is not refreshed outside phases 1
			// and 2.
			if (currentPhase < 1 || currentPhase > 2)
				return;

			UUID playerUUID = player.m_20148_();
			int currentTick = player.f_19797_;

			// Rescan the surroundings periodically instead of every tick
			if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
				furnaceCache.put(playerUUID, findValidFurnaces(serverLevel, player.m_20183_()));
			}

			double base, max;
			if (currentPhase == 1) {
				base = BASE_PROB_PHASE1;
				max = MAX_PROB_PHASE1;
			} else {
				base = BASE_PROB_PHASE2;
				max = MAX_PROB_PHASE2;
			}

			// The roll happens on every eligible tick, even when the cache is empty; a false
			// result ends this tick.
			if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, base, max,
					"FurnaceEvents"))
				return;

			List<BlockPos> cached = furnaceCache.get(playerUUID);
			if (cached == null || cached.isEmpty())
				return;

			long currentTime = serverLevel.m_46467_();
			// Works on a copy so filtering out cooling furnaces leaves the cached scan intact.
			List<BlockPos> validFurnaces = new ArrayList<>(cached);
			validFurnaces.removeIf(pos -> furnaceCooldowns.containsKey(pos) && currentTime < furnaceCooldowns.get(pos));
			if (validFurnaces.isEmpty())
				return;

			// Uniform pick among the eligible positions, using the level's random source.
			BlockPos chosen = validFurnaces.get(serverLevel.m_213780_().m_188503_(validFurnaces.size()));
			furnaceCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);

			SubEvent sub = pickRandomSubEvent(serverLevel);
			FurnaceEventState newState = new FurnaceEventState(chosen, player, sub);
			// Must be set before storing, since onServerTick removes any event whose level is not
			// a ServerLevel.
			newState.level = serverLevel;
			// Post-increment hands out ids 0, 1, 2 and so on.
			activeEvents.put(eventIdCounter++, newState);
			EventLogProcedure.logEvent(serverLevel, "Furnace Event: " + sub);
		}
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END)
			return;
		// An explicit iterator lets finished events be removed while the map is being walked.
		Iterator<Map.Entry<Integer, FurnaceEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, FurnaceEventState> entry = iterator.next();
			FurnaceEventState state = entry.getValue();
			if (!(state.level instanceof ServerLevel)) {
				iterator.remove();
				continue;
			}
			ServerLevel server = state.level;

			// The counters advance before the handlers run, so handlers first see subTick 1, never
			// 0. SOUL_SMOKE therefore fires at 40 and 80, and SLAM once at 3.
			state.tickCount++;
			state.subTick++;

			// Offsets and velocities are drawn fresh each tick and shared by both particle calls
			// below, so the periodic burst starts from the same point as this tick's single
			// particle.
			double offsetX = (server.f_46441_.m_188500_() - 0.5) * 0.18;
			double offsetY = 0.7 + (server.f_46441_.m_188500_() * 0.18);
			double offsetZ = (server.f_46441_.m_188500_() - 0.5) * 0.18;

			double velX = (server.f_46441_.m_188500_() - 0.5) * 0.01;
			double velY = 0.03 + (server.f_46441_.m_188500_() * 0.03);
			double velZ = (server.f_46441_.m_188500_() - 0.5) * 0.01;

			server.m_8767_(ParticleTypes.f_123755_,
					state.furnacePos.m_123341_() + 0.5 + offsetX,
					state.furnacePos.m_123342_() + offsetY,
					state.furnacePos.m_123343_() + 0.5 + offsetZ,
					1,
					velX, velY, velZ,
					0.005);

			// Fires at tickCount 10, 20 and so on up to 100, which is ten bursts per event.
			if (state.tickCount % 10 == 0) {
				server.m_8767_(ParticleTypes.f_123746_,
						state.furnacePos.m_123341_() + 0.5 + offsetX,
						state.furnacePos.m_123342_() + offsetY,
						state.furnacePos.m_123343_() + 0.5 + offsetZ,
						2,
						velX * 0.8, velY * 0.9, velZ * 0.8,
						0.01);
			}

			switch (state.subEvent) {
				case SOUL_SMOKE -> handleSoulSmoke(server, state);
				case EMBER_SPARKS -> handleEmberSparks(server, state);
				case SLAM -> handleSlam(server, state);
				case FLARE -> handleFlare(server, state);
				case COLD_PULSE -> handleColdPulse(server, state);
				case TEMP_LIT -> handleTempLit(server, state);
			}

			// Removal comes after the handler, so at tickCount 100 TEMP_LIT still runs once and
			// can restore the furnace.
			if (state.tickCount >= SMOKE_DURATION) {
				iterator.remove();
			}
		}
	}

	// Weighted pick: 30/20/15/17/10/8 percent
	private static SubEvent pickRandomSubEvent(ServerLevel server) {
		// Cumulative thresholds turn the draw into a sub-event; for example, r = 70 falls in 65 to
		// 81 and gives FLARE, and r = 95 falls through to TEMP_LIT.
		int r = server.f_46441_.m_188503_(100);
		if (r < 30)
			return SubEvent.SOUL_SMOKE;
		if (r < 50)
			return SubEvent.EMBER_SPARKS;
		if (r < 65)
			return SubEvent.SLAM;
		if (r < 82)
			return SubEvent.FLARE;
		if (r < 92)
			return SubEvent.COLD_PULSE;
		return SubEvent.TEMP_LIT;
	}

	private static void handleSoulSmoke(ServerLevel server, FurnaceEventState state) {
		// Within a 100-tick event this plays at subTick 40 and 80, so twice.
		if (state.subTick % 40 == 0) {
			playSoundToNearbyPlayers(server, state.furnacePos, ConfigScreenConfiguration.getCaveAmbientLocation(),
					0.7F, ConfigScreenConfiguration.getCaveAmbientPitch());
		}
	}

	private static void handleEmberSparks(ServerLevel server, FurnaceEventState state) {
		// Every fourth tick gives 25 sparks per event, each followed by a sound only on a
		// one-in-six draw.
		if (state.subTick % 4 == 0) {
			double x = state.furnacePos.m_123341_() + 0.5 + (server.f_46441_.m_188500_() - 0.5) * 0.28;
			double y = state.furnacePos.m_123342_() + 0.6 + server.f_46441_.m_188500_() * 0.25;
			double z = state.furnacePos.m_123343_() + 0.5 + (server.f_46441_.m_188500_() - 0.5) * 0.28;
			server.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.01, 0.0, 0.005);
			if (server.f_46441_.m_188503_(6) == 0) {
				playSoundToNearbyPlayers(server, state.furnacePos,
						new ResourceLocation("minecraft", "item.firecharge.use"), 0.6F,
						0.9F + server.f_46441_.m_188501_() * 0.2F);
			}
		}
	}

	private static void handleSlam(ServerLevel server, FurnaceEventState state) {
		// Plays exactly once, at subTick 3, as a single sound with a burst of particles above the
		// block.
		if (state.subTick == 3) {
			playSoundToNearbyPlayers(server, state.furnacePos, new ResourceLocation("minecraft", "block.chest.close"),
					1.0F, 0.9F + server.f_46441_.m_188501_() * 0.2F);
			server.m_8767_(ParticleTypes.f_123755_, state.furnacePos.m_123341_() + 0.5, state.furnacePos.m_123342_() + 1.0,
					state.furnacePos.m_123343_() + 0.5, 6, 0.18, 0.12, 0.18, 0.01);
		}
	}

	private static void handleFlare(ServerLevel server, FurnaceEventState state) {
		// Matches subTick 2, 4, 6 and 8, so four bursts, each with its own explosion sound.
		if (state.subTick < 10 && state.subTick % 2 == 0) {
			server.m_8767_(ParticleTypes.f_123744_,
					state.furnacePos.m_123341_() + 0.5,
					state.furnacePos.m_123342_() + 1.0 + (server.f_46441_.m_188500_() * 0.2),
					state.furnacePos.m_123343_() + 0.5,
					4, 0.2, 0.12, 0.2, 0.02);
			playSoundToNearbyPlayers(server, state.furnacePos,
					new ResourceLocation("minecraft", "entity.generic.explode"), 0.8F,
					0.7F + server.f_46441_.m_188501_() * 0.4F);
		}
	}

	private static void handleColdPulse(ServerLevel server, FurnaceEventState state) {
		// Matches subTick 12, 24 up to 96, so eight pulses per event.
		if (state.subTick % 12 == 0) {
			double x = state.furnacePos.m_123341_() + 0.5;
			double y = state.furnacePos.m_123342_() + 1.0;
			double z = state.furnacePos.m_123343_() + 0.5;
			server.m_8767_(ParticleTypes.f_123746_, x, y, z, 4, 0.28, 0.12, 0.28, 0.015);
			server.m_8767_(ParticleTypes.f_123796_, x, y + 0.15, z, 2, 0.3, 0.08, 0.3, 0.008);
			playSoundToNearbyPlayers(server, state.furnacePos, new ResourceLocation("minecraft", "entity.trident.thunder"),
					0.6F, 0.5F + server.f_46441_.m_188501_() * 0.6F);
		}
	}

	private static void handleTempLit(ServerLevel server, FurnaceEventState state) {
		// The block is read again each tick; if it is no longer a FurnaceBlock or lacks the
		// property, nothing is changed, including the final restore.
		BlockState current = server.m_8055_(state.furnacePos);
		if (current.m_60734_() instanceof FurnaceBlock && current.m_61138_(BlockStateProperties.f_61443_)) {
			// Captured on the first handled tick, before any forcing, so it records whether the
			// furnace was already lit before the event.
			if (state.subTick == 1) {
				state.wasLit = current.m_61143_(BlockStateProperties.f_61443_);
			}
			// Re-forcing on every tick keeps the furnace lit for the whole event even if something
			// else turns it off.
			if (!current.m_61143_(BlockStateProperties.f_61443_)) {
				server.m_7731_(state.furnacePos, current.m_61124_(BlockStateProperties.f_61443_, true), 3);
			}
			// Turn the furnace off again before the event is removed
			if (state.tickCount >= SMOKE_DURATION && !state.wasLit) {
				// Built from the same state read at the top, so if the furnace was relit just
				// above, this second write replaces that one within the same tick.
				server.m_7731_(state.furnacePos, current.m_61124_(BlockStateProperties.f_61443_, false), 3);
			}
		}
	}

	private static void playSoundToNearbyPlayers(ServerLevel server, BlockPos pos, ResourceLocation soundResource,
			float volume, float pitch) {
		// A null resource or a sound missing from the registry skips the sound without error.
		if (soundResource == null)
			return;
		SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundResource);
		if (sound == null)
			return;
		AABB box = new AABB(pos).m_82400_(SOUND_RADIUS);
		// Only ServerPlayers inside the box hear it; each gets its own packet centred on the
		// block, with a fresh random seed as the last argument.
		List<ServerPlayer> nearby = server.m_45976_(ServerPlayer.class, box);
		for (ServerPlayer p : nearby) {
			p.f_8906_.m_9829_(new ClientboundSoundPacket(Holder.m_205709_(sound), SoundSource.BLOCKS,
					pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, volume, pitch, server.m_213780_().m_188505_()));
		}
	}

	/**
	 * Scans a vertical cylinder: columns with dx² + dz² > 144 are skipped. For example, dx = 8 and
	 * dz = 9 gives 145 and is skipped, so at most 13 layers are read per column.
	 */
	private static List<BlockPos> findValidFurnaces(ServerLevel level, BlockPos playerPos) {
		List<BlockPos> found = new ArrayList<>();
		int px = playerPos.m_123341_();
		int py = playerPos.m_123342_();
		int pz = playerPos.m_123343_();
		int hR = SEARCH_RADIUS_H, vR = SEARCH_RADIUS_V;
		int rSq = hR * hR;
		// The Y range is clamped to the level's limits, treating the upper call's value as
		// exclusive, so no rows outside the level are read.
		int minY = Math.max(level.m_141937_(), py - vR);
		int maxY = Math.min(level.m_151558_() - 1, py + vR);
		// One mutable position is reused for every read, so entries are added through m_7949_
		// rather than the mutable itself. Adding the mutable would make every entry point at the
		// last cell scanned.
		BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
		for (int x = px - hR; x <= px + hR; x++) {
			for (int z = pz - hR; z <= pz + hR; z++) {
				int dx = x - px, dz = z - pz;
				if (dx * dx + dz * dz > rSq)
					continue;
				for (int y = minY; y <= maxY; y++) {
					mutable.m_122178_(x, y, z);
					if (!level.m_46749_(mutable))
						continue;
					BlockState state = level.m_8055_(mutable);
					if (isFurnaceBlock(state)) {
						found.add(mutable.m_7949_());
					}
				}
			}
		}
		return found;
	}

	private static boolean isFurnaceBlock(BlockState state) {
		if (state.m_60795_())
			return false;
		// Any FurnaceBlock subclass matches directly; other blocks match by a substring of their
		// registry id, so a block from another mod whose id contains "furnace" or "smoker" also
		// counts.
		if (state.m_60734_() instanceof FurnaceBlock)
			return true;
		ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
		if (key == null)
			return false;
		String name = key.toString();
		return name.contains("furnace") || name.contains("smoker") || name.contains("blast_furnace");
	}

}
