/*
 * Rarely starts short skull events near players and advances them on every server tick. When a
 * player finishes a tick in phase 1 or 2, a chance roll decides whether to scan the blocks around
 * that player. If it passes, one skull that is off cooldown and one event kind are picked at
 * random and stored in activeEvents. onServerTick then advances each stored event and hands it to
 * the rotation or sound handler. It drops the event after EVENT_DURATION ticks, or once its
 * player's level changes. Both maps are static and shared by all players.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.WallSkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Skeleton Skull events procedure.
 * Events include:
 * - Skull Rotation (turns to face player)
 * - Skull Ambient Sound (plays creepy sounds)
 * 
 * These events start from a skull in the area around the player.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkeletonSkullEventsProcedure {

    // === Spawn Chances (Per Tick Probability) ===
    private static final double BASE_PROB_PHASE_1 = 0.000035;
    /**
     * Each phase's base and max chances are handed to ChunkTensionProcedure, which returns the
     * chance that is actually rolled.
     */
    private static final double MAX_PROB_PHASE_1  = 0.00004; 
    private static final double BASE_PROB_PHASE_2 = 0.00004;
    private static final double MAX_PROB_PHASE_2  = 0.000045;

    // === Scanning ===
    private static final int SCAN_CHUNK_RADIUS = 1;
    
    // === Cooldowns ===
    private static final int COOLDOWN_TICKS = 5;

    // === Event duration ===
    private static final int EVENT_DURATION = 200;

    /**
     * Picked uniformly in onPlayerTick, so adding a value changes the odds of every existing event.
     */
    private enum SkullEvent {
        SKULL_ROTATION,     // Turn to face player
        SKULL_AMBIENT_SOUND // Play creepy sounds
    }

    /**
     * One record per running event; tickCount counts server ticks since the event began, and level
     * is captured at creation so onServerTick can end the event if the player later changes level.
     */
    private static class SkullEventState {
        SkullEvent event;
        Player player;
        Level level;
        BlockPos skullPos;
        int tickCount;
        int originalRotation;
        
        SkullEventState(SkullEvent event, Player player, BlockPos skullPos) {
            this.event = event;
            this.player = player;
            this.level = player.m_9236_();
            this.skullPos = skullPos;
            this.tickCount = 0;
            this.originalRotation = 0;
        }
    }

    /**
     * Keyed by an id that only grows, so one player can hold several events at once, even on the
     * same skull once its cooldown has passed.
     */
    private static final Map<Integer, SkullEventState> activeEvents = new HashMap<>();
    /**
     * Holds the game time until which a skull may not be chosen again; a skull picked at time 1000
     * is skipped until 1005.
     */
    private static final Map<BlockPos, Long> skullCooldowns = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Only run in phases 1 and 2
        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        // Phase 0 and phases above 2 start nothing, but events already running still finish in
        // onServerTick.
        if (phase < 1 || phase > 2) return;

        double baseProb = phase == 1 ? BASE_PROB_PHASE_1 : BASE_PROB_PHASE_2;
        double maxProb  = phase == 1 ? MAX_PROB_PHASE_1 : MAX_PROB_PHASE_2;

        double dynamicChance = ChunkTensionProcedure.getDynamicProbability(serverLevel, player, baseProb, maxProb);
        // Rolled before the scan, so the costly block search runs only on the rare tick that
        // passes; at a chance of 0.00004 that is about once per 25,000 player ticks.
        if (serverLevel.m_213780_().m_188500_() >= dynamicChance) return;

        // Scan for skulls
        List<BlockPos> validSkulls = findValidSkulls(serverLevel, player);
        if (validSkulls.isEmpty()) return;

        // A skull stays excluded while this game time is below its stored cooldown end.
        long gameTime = serverLevel.m_46467_();
        // Filter out cooldowns
        validSkulls.removeIf(pos -> skullCooldowns.containsKey(pos) && gameTime < (skullCooldowns.get(pos)));
        
        if (validSkulls.isEmpty()) return;

        BlockPos chosenSkull = validSkulls.get(serverLevel.m_213780_().m_188503_(validSkulls.size()));
        // Each event kind has equal odds; with two kinds, each is picked half the time.
        SkullEvent chosenEvent = SkullEvent.values()[serverLevel.m_213780_().m_188503_(SkullEvent.values().length)];
        skullCooldowns.put(chosenSkull, gameTime + COOLDOWN_TICKS);

        // Start event
        activeEvents.put(eventIdCounter++, new SkullEventState(chosenEvent, player, chosenSkull));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<Integer, SkullEventState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, SkullEventState> entry = it.next();
            SkullEventState state = entry.getValue();

            // Ends an event whose player has moved to another level or is no longer on a server
            // level, so the handlers never act on a skull position in the wrong world.
            if (!(state.player.m_9236_() instanceof ServerLevel level) || level != state.level) {
                it.remove();
                continue;
            }

            // Incremented before the handlers run, so their first call sees 1 and the checks at
            // multiples of 10 and 60 never fire on the starting tick.
            state.tickCount++;

            switch (state.event) {
                case SKULL_ROTATION -> handleSkullRotation(level, state);
                case SKULL_AMBIENT_SOUND -> handleAmbientSound(level, state);
            }

            // Check duration ending
            if (state.tickCount >= EVENT_DURATION) {
                // Removal comes after the handler, so tick 200 still gets its update: 20 rotation
                // checks (ticks 10 to 200) and three sound checks (60, 120, 180) per event.
                it.remove();
            }
        }
    }
    
    private static List<BlockPos> findValidSkulls(ServerLevel level, Player player) {
        List<BlockPos> skulls = new ArrayList<>();
        // A reach of 32 makes a 65 by 65 column area, and Y spans the player's height ±6 bounded
        // by the level limits, giving up to 65*65*13 = 54,925 block reads per scan.
        int radius = 32;
        BlockPos playerPos = player.m_20183_();
        int minX = playerPos.m_123341_() - radius;
        int maxX = playerPos.m_123341_() + radius;
        int minZ = playerPos.m_123343_() - radius;
        int maxZ = playerPos.m_123343_() + radius;
        int minY = Mth.m_14045_(playerPos.m_123342_() - 6, level.m_141937_(), level.m_151558_() - 1);
        int maxY = Mth.m_14045_(playerPos.m_123342_() + 6, level.m_141937_(), level.m_151558_() - 1);
        for (int x = minX; x <= maxX; ++x) {
            for (int z = minZ; z <= maxZ; ++z) {
                for (int y = minY; y <= maxY; ++y) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Both standing and wall skulls count here, though only standing ones pass the
                    // rotation handler's check.
                    if (state.m_60734_() instanceof SkullBlock || state.m_60734_() instanceof WallSkullBlock) {
                        skulls.add(pos.m_7949_());
                    }
                }
            }
        }
        return skulls;
    }

    private static void handleSkullRotation(ServerLevel level, SkullEventState state) {
        BlockState blockState = level.m_8055_(state.skullPos);
        // Wall skulls, and a skull broken since the event began, stop here, so the event runs out
        // without changing anything.
        if (!(blockState.m_60734_() instanceof SkullBlock)) return;

        // Rotate skull to face player every 10 ticks
        if (state.tickCount % 10 == 0) {
            double dx = state.player.m_20185_() - (state.skullPos.m_123341_() + 0.5);
            double dz = state.player.m_20189_() - (state.skullPos.m_123343_() + 0.5);
            // Worked values: a player due +z gives 90 - 90 = 0° and rotation 0. Due +x gives 12,
            // due -x gives 4 and due -z gives 8.
            float targetYaw = (float) (Math.atan2(dz, dx) * (180 / Math.PI)) - 90;
            
            // The cast truncates toward zero before floorMod: a yaw of -100 gives -4.44, which
            // casts to -4 and lands on 12, the same as -90.
            int rotation = Math.floorMod((int) (targetYaw / 22.5f), 16); // 16 rotations
            // Flag 3 updates neighbours and sends the new state to clients.
            level.m_7731_(state.skullPos, blockState.m_61124_(SkullBlock.f_56314_, rotation), 3);
        }
    }

    private static void handleAmbientSound(ServerLevel level, SkullEventState state) {
        // Play creepy sound every 60 ticks
        if (state.tickCount % 60 == 0) {
            // Each sound check has a 30% chance, so an event with three checks plays no sound
            // about 34% of the time (0.7^3).
            if (level.m_213780_().m_188501_() < 0.3f) {
                level.m_5594_(null, state.skullPos, 
                    SoundEvents.f_12423_, 
                    SoundSource.HOSTILE, 0.5f, 1.0f);
            }
        }
    }
}
