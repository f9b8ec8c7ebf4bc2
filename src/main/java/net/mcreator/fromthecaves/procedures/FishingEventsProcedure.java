package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles the mechanics for the Haunting Fishing Events.
 *
 * Special fishing interactions that can trigger supernatural events.
 *
 * Mechanics:
 * - Chance to mark fishing hooks as "Haunted" when they spawn.
 * - 3 Types of Haunted Events:
 * 1. Sudden Pull: The hook is pulled down hard shortly after spawning.
 * 2. Scary Splash: Occasional splash particles with a splash sound.
 * 3. Many Bubbles: Increased particle effects around the hook.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FishingEventsProcedure {

	// Tuning Constants Phase 1-2
	private static final double BASE_PROB_PHASE1 = 0.01; // 1%
	private static final double MAX_PROB_PHASE1 = 0.02; // 2%
	private static final double BASE_PROB_PHASE2 = 0.03; // 3%
	private static final double MAX_PROB_PHASE2 = 0.05; // 5%

	private static final String HAUNTED_TAG = "FTC_HauntedHook";
	private static final String EVENT_TYPE_TAG = "FTC_FishingEvent";

	/**
	 * Stored on hooks by ordinal, so reordering or inserting constants changes which event an
	 * already tagged hook plays.
	 */
	private enum FishingEvent {
		SUDDEN_PULL, SCARY_SPLASH, MANY_BUBBLES
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getLevel().isClientSide())
			return;

		if (event.getEntity() instanceof FishingHook hook) {
			Player player = hook.getPlayerOwner();
			if (player == null)
				return; // Ignore non-player hooks

			// The client-side check above means the level here is always the server level.
			ServerLevel serverLevel = (ServerLevel) event.getLevel();
			int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);

			// Only in Phases 1 and 2
			if (phase < 1 || phase > 2)
				return;

			// Check Probability
			double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
			double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

			double dynamicProb = ChunkTensionProcedure.getDynamicProbability(serverLevel, player, baseProb, maxProb);

			// nextDouble returns values in [0, 1), so a probability of 0 never triggers and 1
			// always does.
			if (serverLevel.getRandom().nextDouble() < dynamicProb) {
				// FLAGGED AS HAUNTED
				CompoundTag data = hook.getPersistentData();
				data.putBoolean(HAUNTED_TAG, true);

				// Assign Type
				FishingEvent[] events = FishingEvent.values();
				// Each of the three events has an equal 1-in-3 chance.
				FishingEvent selected = events[serverLevel.getRandom().nextInt(events.length)];
				data.putInt(EVENT_TYPE_TAG, selected.ordinal());

				EventLogProcedure.logEvent(serverLevel, "Fishing Event Triggered: " + selected);
			}
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
		// Runs once per tick at END and only on the server, because particles and sounds are sent
		// from the ServerLevel.
		if (event.phase == net.minecraftforge.event.TickEvent.Phase.END && !event.player.level().isClientSide) {
			Player player = event.player;
			FishingHook hook = player.fishing;

			// player.fishing is null whenever the player has no line out. A hook left in another
			// level than the player's is skipped.
			if (hook == null || !hook.isAlive() || hook.level() != player.level())
				return;

			CompoundTag data = hook.getPersistentData();
			if (data.getBoolean(HAUNTED_TAG)) {
				// Apply Effect
				ServerLevel serverLevel = (ServerLevel) player.level();
				handleHauntedHookTick(serverLevel, hook, data);
			}
		}
	}

	private static void handleHauntedHookTick(ServerLevel serverLevel, FishingHook hook, CompoundTag data) {
		int typeOrdinal = data.getInt(EVENT_TYPE_TAG);
		FishingEvent[] events = FishingEvent.values();
		// Guards against ordinals that fall outside the enum, so indexing cannot throw.
		if (typeOrdinal < 0 || typeOrdinal >= events.length)
			return;
		FishingEvent type = events[typeOrdinal];

		// Visual: Default Ground Bubbles (every second)
		if (serverLevel.getGameTime() % 20 == 0) {
			serverLevel.sendParticles(ParticleTypes.BUBBLE, hook.getX(), hook.getY(), hook.getZ(), 3, 0.2, 0.1, 0.2, 0.05);
		}

		switch (type) {
			case MANY_BUBBLES :
				// Extra Particles
				if (serverLevel.getGameTime() % 5 == 0) {
					serverLevel.sendParticles(ParticleTypes.BUBBLE, hook.getX(), hook.getY(), hook.getZ(), 5, 0.3, 0.2, 0.3, 0.1);
				}
				break;
			case SUDDEN_PULL :
				// Push the hook down hard for a short window after it spawns
				long life = serverLevel.getGameTime() - data.getLong("FTC_HookSpawnTime");

				// Only ticks 81 to 99 of the hook's life pass this check, so the pull lasts 19
				// ticks. The sound plays only at tick 90.
				if (life > 80 && life < 100) { // Start pulling 4 seconds after spawn
					hook.setDeltaMovement(0, -0.2, 0); // Hard pull down
					if (life % 10 == 0) {
						serverLevel.playSound(null, hook.blockPosition(), SoundEvents.FISHING_BOBBER_THROW, SoundSource.NEUTRAL, 1.0f, 0.5f); // Low tension sound
					}
				}
				break;
			case SCARY_SPLASH :
				// Mechanic: Splashes and Sounds
				// Random chance to "splash" where particles change
				if (serverLevel.getRandom().nextInt(200) < 1) { // Low chance per tick -> happens reasonably often (average ~10s)
					// Splash particles and sound
					serverLevel.sendParticles(ParticleTypes.SPLASH, hook.getX() + (serverLevel.getRandom().nextDouble() - 0.5) * 2, hook.getY(), hook.getZ() + (serverLevel.getRandom().nextDouble() - 0.5) * 2,
							20, 0.5, 0.2, 0.5, 0.1);
					serverLevel.playSound(null, hook.blockPosition(), SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.NEUTRAL, 1.0f, 0.6f);
				}
				break;
		}

		// Record the spawn time on the first haunted tick
		if (!data.contains("FTC_HookSpawnTime"))
			data.putLong("FTC_HookSpawnTime", serverLevel.getGameTime());
	}
}
