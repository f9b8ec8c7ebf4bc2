/*
 * Plays a short run of footstep sounds ending in a plate-press sound at a pressure plate near a
 * player, as a rare random event. onPlayerTick, on the server in phases 1 and 2, refreshes a
 * per-player cache of plate positions every 40 ticks and takes a roll from ChunkTensionProcedure.
 * On success it starts a PressurePlateEventState at a random cached plate that is off cooldown.
 * onServerTick advances every event one tick through handleFootsteps and drops it when the press
 * has played, after 300 ticks, or when its player leaves the level it started in.
 * onPlayerLoggedOut clears a departing player's cache and events.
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
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PressurePlateEventsProcedure {
    // Phase specific probability bands
    private static final double BASE_PROB_PHASE1 = 0.000035;
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.000045;
    private static final double MAX_PROB_PHASE2 = 0.00005;

    // Search settings
    private static final int SEARCH_RADIUS_H = 12;
    /**
     * Plates are searched in a circle of radius 12 on x and z and up to 6 blocks above and below,
     * clipped to the level's vertical bounds.
     */
    private static final int SEARCH_RADIUS_V = 6;
    private static final int SEARCH_INTERVAL_TICKS = 40; // Search every 2 seconds

    // Cooldown settings
    private static final int COOLDOWN_TICKS_LIMIT = 5;

    // Sound settings
    private static final int SOUND_DURATION = 300; // 15 seconds

    // Drop the leaving player's cached plates and running events
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        pressurePlateCache.remove(player.m_20148_());
        activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
    }

    private static class PressurePlateEventState {
        /**
         * level is captured from the player at creation; onServerTick drops the event once the
         * player's level differs from it.
         */
        Player player;
        Level level;
        BlockPos platePos;
        /**
         * tickCount counts server ticks since the start, and nextStepTick is the tickCount when
         * the next sound is due. stepsRemaining goes from totalSteps down to 0, then to -1 once
         * the final press has played.
         */
        int tickCount;
        int stepsRemaining;
        int nextStepTick;
        int totalSteps;
        boolean isStone;

        PressurePlateEventState(Player player, BlockPos platePos, boolean isStone) {
            this.player = player;
            this.level = player.m_9236_();
            this.platePos = platePos;
            this.tickCount = 0;
            // totalSteps is 4 to 9, and the first step is due at tick 12 to 15.
            this.totalSteps = 4 + player.m_9236_().m_213780_().m_188503_(6);
            this.stepsRemaining = totalSteps;
            this.nextStepTick = 12 + player.m_9236_().m_213780_().m_188503_(4);
            this.isStone = isStone;
        }
    }

    private static final Map<Integer, PressurePlateEventState> activeEvents = new HashMap<>();
    /**
     * Plate position to the time before which it cannot be picked; at 5 ticks, a plate can be
     * picked again while its first event is still playing.
     */
    private static final Map<BlockPos, Long> plateCooldowns = new HashMap<>();
    private static final Map<UUID, List<BlockPos>> pressurePlateCache = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        Player player = event.player;
        if (!(player.m_9236_() instanceof ServerLevel))
            return;
        ServerLevel server = (ServerLevel) player.m_9236_();

        // Get current phase
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2)
            return; // Only trigger in phases 1-2

        UUID playerId = player.m_20148_();
        int currentTick = player.f_19797_;

        // Refresh the plate cache on an interval
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            // Refreshed when the player's own tick counter is a multiple of 40; between refreshes
            // a cached plate may have been removed.
            pressurePlateCache.put(playerId, findValidPressurePlates(server, player.m_20183_()));
        }

        // Calculate phase-specific base and max probability
        double basePhaseProbability, maxPhaseProbability;
        if (phase == 1) { // Phase 1
            basePhaseProbability = BASE_PROB_PHASE1;
            maxPhaseProbability = MAX_PROB_PHASE1;
        } else { // Phase 2
            basePhaseProbability = BASE_PROB_PHASE2;
            maxPhaseProbability = MAX_PROB_PHASE2;
        }
        // Single shared roll
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, basePhaseProbability, maxPhaseProbability, "PressurePlateEvents")) {
            return;
        }

        List<BlockPos> cached = pressurePlateCache.get(playerId);
        if (cached == null || cached.isEmpty())
            return;

        long currentTime = server.m_46467_();

        List<BlockPos> validPlates = new ArrayList<>(cached);
        // The test is strict: at currentTime 2000 a plate cooled until 2003 is skipped, and at
        // 2003 it is available again.
        validPlates.removeIf(pos -> plateCooldowns.containsKey(pos) && currentTime < plateCooldowns.get(pos));
        if (validPlates.isEmpty())
            return;

        BlockPos selectedPlate = validPlates.get(server.m_213780_().m_188503_(validPlates.size()));
        BlockState state = server.m_8055_(selectedPlate);
        // Only the two block types compared here count as stone; every other plate, modded ones
        // included, gets the other step sound.
        boolean isStone = state.m_60734_() == Blocks.f_50165_ || state.m_60734_() == Blocks.f_50709_;

        plateCooldowns.put(selectedPlate, currentTime + COOLDOWN_TICKS_LIMIT);
        activeEvents.put(eventIdCounter++, new PressurePlateEventState(player, selectedPlate, isStone));
        EventLogProcedure.logEvent(server, "PressurePlate Event");
    }

    // Advances the active events and plays their footsteps
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        Iterator<Map.Entry<Integer, PressurePlateEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, PressurePlateEventState> entry = iterator.next();
            PressurePlateEventState state = entry.getValue();
            // Drops the event when the player is not in a ServerLevel or has changed level, so
            // sounds never play in another level.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                iterator.remove();
                continue;
            }
            ServerLevel server = (ServerLevel) state.player.m_9236_();

            // Update tick count
            state.tickCount++;

            // Handle footsteps at the right intervals
            handleFootsteps(server, state);

            // Clean up if duration expired or steps finished
            if (state.tickCount >= SOUND_DURATION || state.stepsRemaining < 0) {
                // stepsRemaining goes negative only after the final press; even 9 steps 15 ticks
                // apart end at tick 135, with the press at 147, so the 300-tick limit is a
                // backstop.
                iterator.remove();
            }
        }
    }

    /**
     * Walks x and z columns inside the circle and, for each, the clipped y range. Positions
     * failing m_46749_ are skipped, and a value from m_7949_ is stored instead of the mutable
     * position, which every iteration overwrites.
     */
    private static List<BlockPos> findValidPressurePlates(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();
        // A column at dx = 8, dz = 9 gives 145 > 144 and is skipped, while dx = 12, dz = 0 gives
        // exactly 144 and is kept.
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H; // Horizontal radius
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        // The upper bound is reduced by one because the y loop below is inclusive.
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);

        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px, dz = z - pz;
                if (dx * dx + dz * dz > rSq)
                    continue;
                for (int y = minY; y <= maxY; y++) {
                    mutable.m_122178_(x, y, z);
                    if (!level.m_46749_(mutable))
                        continue;
                    BlockState state = level.m_8055_(mutable);
                    if (isPressurePlateBlock(state)) {
                        found.add(mutable.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns false when m_60795_ holds and true for any PressurePlateBlock; otherwise it tests
     * the registry id, and a block with no registry key returns false.
     */
    private static boolean isPressurePlateBlock(BlockState state) {
        if (state.m_60795_()) {
            return false;
        }
        if (state.m_60734_() instanceof PressurePlateBlock) {
            return true;
        }
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) {
            return false;
        }
        String id = key.toString();
        // Catches modded plates that don't extend PressurePlateBlock
        return id.contains("pressure_plate");
    }

    /**
     * Does at most one thing per call: it plays the final press once stepsRemaining is 0 and its
     * tick has come, or plays one footstep when one is due; otherwise nothing happens.
     */
    private static void handleFootsteps(ServerLevel server, PressurePlateEventState state) {
        // Play the final press sound once its delay has passed
        if (state.stepsRemaining == 0 && state.tickCount >= state.nextStepTick) {
            // Play the press sound with lower pitch
            server.m_5594_(null, state.platePos, SoundEvents.f_12449_, SoundSource.BLOCKS, 1.0F, 0.8F);
            // -1 stops the press from replaying on later ticks and is the value onServerTick uses
            // to remove the event.
            state.stepsRemaining = -1;
            return;
        }
        // Check if it's time for the next step
        if (state.tickCount >= state.nextStepTick && state.stepsRemaining > 0) {
            // Index of the step being played
            int currentStep = state.totalSteps - state.stepsRemaining;

            // Volume grows with each step
            float volume = 0.4f + (currentStep * 0.1f); // Starts at 0.4f
            // With totalSteps 6, currentStep runs 0 to 5 and the volume 0.4 to 0.9; the 1.2 cap is
            // reached only at currentStep 8, the ninth step of a 9-step run.
            volume = Math.min(volume, 1.2f); // Cap volume at 1.2

            float pitch = 0.7f + (server.m_213780_().m_188501_() * 0.2f); // Slight offset

            // Shift the step position along the diagonal as the steps progress
            int offsetX = (int) ((currentStep - state.totalSteps / 2) * 0.5);
            int offsetZ = (int) ((currentStep - state.totalSteps / 2) * 0.5);
            BlockPos stepPos = state.platePos.m_7918_(offsetX, 0, offsetZ);

            // Use stone or wood sound based on what the plate is
            if (state.isStone) {
                server.m_5594_(null, stepPos, SoundEvents.f_12450_, SoundSource.BLOCKS, volume, pitch);
            } else {
                server.m_5594_(null, stepPos, SoundEvents.f_12638_, SoundSource.BLOCKS, volume, pitch);
            }

            // Decrement steps
            state.stepsRemaining--;

            // If that was the last step, play the final pressure plate sound
            if (state.stepsRemaining == 0) {
                // Final press sound, scheduled 12 ticks ahead
                state.nextStepTick = state.tickCount + 12;
            } else {
                // Schedule next step with random interval (12-15 ticks)
                state.nextStepTick = state.tickCount + 12 + server.m_213780_().m_188503_(4);
            }
        }
    }
}
