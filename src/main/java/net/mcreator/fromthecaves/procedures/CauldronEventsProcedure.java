package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Events that occur near the cauldron.
 **/
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CauldronEventsProcedure {

	// Probabilities per player per tick
	private static final double BASE_PROB_PHASE1 = 0.00003;
	/**
	 * At the phase-1 base rate a roll passes about once per 33,333 ticks of one player, roughly 28
	 * minutes at 20 ticks per second, before any cauldron or cooldown check.
	 */
	private static final double MAX_PROB_PHASE1 = 0.000035;

	// Phase 2 probabilities
	private static final double BASE_PROB_PHASE2 = 0.000035;
	private static final double MAX_PROB_PHASE2 = 0.00004;

	// Cauldron detection parameters
	private static final int SCAN_CHUNK_RADIUS = 1;

	// Event types
	private enum CauldronEvent {
		/**
		 * Events are drawn with equal chance from values(). A new value also needs a case in
		 * onServerTick, or its state is never removed from activeEvents.
		 */
		BUBBLING, // Bubbling effect
		CAVE_SOUNDS, // Cave sounds
		BLINDNESS_EFFECT // Blindness effect (if next to cauldron)
	}

	// Active events near cauldrons
	private static class CauldronEventState {
		CauldronEvent event;
		Player player;
		Level level;
		BlockPos cauldronPos;
		/**
		 * onServerTick increments this before calling the handler, so handlers first see 1, and
		 * the tick-1 cave sound relies on that.
		 */
		int tickCount;

		CauldronEventState(CauldronEvent event, Player player, BlockPos cauldronPos) {
			this.event = event;
			this.player = player;
			this.level = player.m_9236_();
			this.cauldronPos = cauldronPos;
			this.tickCount = 0;
		}
	}

	private static final Map<Integer, CauldronEventState> activeEvents = new HashMap<>(); // Map for tracking events
	/**
	 * Values are the game times at which each cauldron's cooldown ends.
	 */
	private static final Map<BlockPos, Long> cauldronCooldowns = new HashMap<>(); // Map for tracking cooldowns
	private static int eventIdCounter = 0;

	// Cooldown for each cauldron (10 seconds = 200 ticks)
	private static final int COOLDOWN_TICKS = 200;

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
		// Only the END phase is handled, so each player rolls once per tick rather than twice.
		if (ev.phase != TickEvent.Phase.END)
			return;

		Player player = ev.player;
		Level level = player.m_9236_();

		if (!(level instanceof ServerLevel))
			return;
		ServerLevel server = (ServerLevel) level;

		int phase = PhaseManagerProcedure.getCurrentPhase(server);
		// Phases outside 1 and 2 start no new events, but events already in activeEvents still run
		// to their end in onServerTick.
		if (phase < 1 || phase > 2)
			return; // Working for Phase 1 and Phase 2

		// Determine current probability for the current phase
		double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
		double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
		// The chance is rolled before findValidCauldrons so that its scan of up to 65 x 65 x 13 =
		// 54,925 block states happens only on the rare ticks that pass.
		double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);

		// Check probability
		if (server.m_213780_().m_188500_() >= dynamicProb)
			return;

		// Find valid cauldron
		List<BlockPos> validCauldrons = findValidCauldrons(server, player);
		if (validCauldrons.isEmpty())
			return;

		// Remove cauldrons that are still on cooldown
		long currentTime = server.m_46467_();
		// A cauldron is usable again once the game time reaches its stored end time.
		validCauldrons.removeIf(pos -> cauldronCooldowns.containsKey(pos) && currentTime < cauldronCooldowns.get(pos));

		if (validCauldrons.isEmpty())
			return; // All cauldrons are on cooldown

		// Choose a random cauldron
		BlockPos chosen = validCauldrons.get(server.m_213780_().m_188503_(validCauldrons.size()));

		// Choose random event
		CauldronEvent event = CauldronEvent.values()[server.m_213780_().m_188503_(CauldronEvent.values().length)];

		// Set cooldown for this cauldron
		cauldronCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);

		// Start event
		activeEvents.put(eventIdCounter++, new CauldronEventState(event, player, chosen));
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent ev) {
		if (ev.phase != TickEvent.Phase.END)
			return;

		// Clean up expired cooldowns every 200 ticks
		if (ev.getServer().m_129921_() % 200 == 0) {
			// Entries at or past their end time are dropped so the map does not keep every
			// cauldron ever chosen. The >= test matches the point where onPlayerTick allows a
			// cauldron again.
			long currentTime = ev.getServer().m_129783_().m_46467_();
			cauldronCooldowns.entrySet().removeIf(entry -> currentTime >= entry.getValue());
		}

		// Process active events
		Iterator<Map.Entry<Integer, CauldronEventState>> iterator = activeEvents.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, CauldronEventState> entry = iterator.next();
			CauldronEventState state = entry.getValue();

			// An event ends early when its player is null, fails the m_213877_() check or is not
			// in a ServerLevel, or not in the level the event started in. Every handler reads
			// state.player.
			if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
				iterator.remove();
				continue;
			}

			ServerLevel server = (ServerLevel) state.player.m_9236_();
			state.tickCount++;

			switch (state.event) {
				case BUBBLING :
					// Bubbling ends at tick 100 whatever the distance, so there are at most ten
					// particle bursts, at ticks 10, 20 and so on up to 100.
					handleBubbling(server, state);
					// Bubbling lasts 5 seconds (100 ticks)
					if (state.tickCount >= 100) {
						iterator.remove();
					}
					break;

				case CAVE_SOUNDS :
					handleCaveSounds(server, state);
					// Sounds last 3 seconds (60 ticks)
					if (state.tickCount >= 60) {
						iterator.remove();
					}
					break;

				case BLINDNESS_EFFECT :
					// Only tick 30 matters to the blindness handler. The event stays until tick 60
					// with nothing more to do.
					handleBlindnessEffect(server, state);
					// Effect lasts 3 seconds
					if (state.tickCount >= 60) {
						iterator.remove();
					}
					break;
			}
		}
	}

	private static List<BlockPos> findValidCauldrons(ServerLevel server, Player player) {
		List<BlockPos> cauldrons = new ArrayList<>();
		int radius = 32; // Search radius

		// Search for cauldrons in a radius around the player
		BlockPos playerPos = player.m_20183_();
		int minX = playerPos.m_123341_() - radius;
		int maxX = playerPos.m_123341_() + radius;
		int minZ = playerPos.m_123343_() - radius;
		int maxZ = playerPos.m_123343_() + radius;
		// The Y range is the player's block Y plus or minus 6, 13 layers, clamped between
		// server.m_141937_() and server.m_151558_() - 1.
		int minY = Mth.m_14045_(playerPos.m_123342_() - 6, server.m_141937_(), server.m_151558_() - 1);
		int maxY = Mth.m_14045_(playerPos.m_123342_() + 6, server.m_141937_(), server.m_151558_() - 1);

		for (int x = minX; x <= maxX; x++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int y = minY; y <= maxY; y++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = server.m_8055_(pos);

					// Only LayeredCauldronBlock counts. In vanilla the empty and lava cauldrons
					// use other block classes, so they are never chosen.
					if (state.m_60734_() instanceof LayeredCauldronBlock) {
						cauldrons.add(pos.m_7949_());
					}
				}
			}
		}

		return cauldrons;
	}

	/**
	 * The 36.0 limit uses the same units as the 9.0 = 3 blocks test in handleBlindnessEffect, so
	 * it means 6 blocks. Ticks spent farther away produce nothing but still count toward the end.
	 */
	private static void handleBubbling(ServerLevel server, CauldronEventState state) {
		// Check distance to player
		if (state.player.m_20275_(state.cauldronPos.m_123341_() + 0.5, state.cauldronPos.m_123342_() + 0.5,
				state.cauldronPos.m_123343_() + 0.5) > 36.0) {
			return; // Too far away
		}

		// Bubbling effect every 10 ticks
		if (state.tickCount % 10 == 0) {
			double x = state.cauldronPos.m_123341_() + 0.5;
			double y = state.cauldronPos.m_123342_() + 0.8;
			double z = state.cauldronPos.m_123343_() + 0.5;
			server.m_8767_(ParticleTypes.f_123772_, x, y, z, 2, 0.2, 0.05, 0.2, 0.05);
		}
	}

	private static void handleCaveSounds(ServerLevel server, CauldronEventState state) {
		// Check distance to player
		if (state.player.m_20275_(state.cauldronPos.m_123341_() + 0.5, state.cauldronPos.m_123342_() + 0.5,
				state.cauldronPos.m_123343_() + 0.5) > 36.0) {
			return; // Too far away
		}

		// Play the sound only twice (ticks 1 and 40)
		if (state.tickCount == 1 || state.tickCount == 40) {
			// The player must be within range on exactly tick 1 or 40, or that play is lost. Pitch
			// is 0.8 plus up to 0.4 of random spread.
			server.m_5594_(null, state.cauldronPos, SoundEvents.f_11689_.m_203334_(), SoundSource.BLOCKS, 0.4f,
					0.8f + server.m_213780_().m_188501_() * 0.4f);
		}
	}


	private static void handleBlindnessEffect(ServerLevel server, CauldronEventState state) {
		// Apply blindness effect after 1.5 seconds (30 ticks) if the player looks at the cauldron
		if (state.tickCount == 30) {
			// Checked once, at tick 30. A player farther than 3 blocks at that moment gets nothing
			// from this event.
			double distanceSq = state.player.m_20275_(state.cauldronPos.m_123341_() + 0.5, state.cauldronPos.m_123342_() + 0.5,
					state.cauldronPos.m_123343_() + 0.5);

			if (distanceSq <= 9.0) { // Close to the cauldron (3 blocks)
				// Check direction of player's view
				double dx = state.player.m_20185_() - (state.cauldronPos.m_123341_() + 0.5);
				double dy = state.player.m_20188_() - (state.cauldronPos.m_123342_() + 0.5);
				double dz = state.player.m_20189_() - (state.cauldronPos.m_123343_() + 0.5);

				double playerYaw = state.player.m_146908_();
				double cauldronYaw = Math.toDegrees(Mth.m_14136_(-dz, -dx)) - 90;

				double yawDiff = Math.abs(Mth.m_14175_(playerYaw - cauldronYaw));

				if (yawDiff < 45) { // Player is looking at the cauldron
					state.player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, false, false));
					// Horror sound
					server.m_5594_(null, state.cauldronPos, SoundEvents.f_12404_, SoundSource.BLOCKS, 0.5f, 0.5f);
				}
			}
		}
	}
}
