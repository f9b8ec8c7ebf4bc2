/*
 * Runs random trapdoor scare events for players while PhaseManagerProcedure reports phase 1 or 2.
 * Each server-side player tick refreshes a per-player cache of nearby trapdoor positions every 40
 * ticks, then asks ChunkTensionProcedure whether an event fires; if it does, one off-cooldown
 * cached position and one event type are picked at random and stored in activeEvents. Each server
 * tick then advances every stored event through its handler and removes it when that type's end
 * condition holds. All three maps are static and shared by every player; logout and server stop
 * clear them.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TrapdoorEventsProcedure {

    // Per-tick chance range in phase 1
    private static final double BASE_PROB_PHASE1 = 0.000035;
    /**
     * Phase 1's range, passed with BASE_PROB_PHASE1 to
     * ChunkTensionProcedure.rollDynamicProbability on every eligible player tick.
     */
    private static final double MAX_PROB_PHASE1 = 0.000045;
    
    // Per-tick chance range in phase 2
    private static final double BASE_PROB_PHASE2 = 0.000045;
    /**
     * Phase 2's range is slightly higher than phase 1's, so events fire a little more often there.
     */
    private static final double MAX_PROB_PHASE2 = 0.000050;
    
    /**
     * Horizontal radius of the search cylinder, compared against squared distance, so columns up
     * to 12 blocks from the player's column are scanned.
     */
    private static final int SEARCH_RADIUS_H = 12;
    /**
     * Blocks scanned above and below the player's y, clamped later to the level's height limits.
     */
    private static final int SEARCH_RADIUS_V = 6;
    /**
     * The cache refresh runs when the player's tick counter is a multiple of this value, not on a
     * shared server timer.
     */
    private static final int SEARCH_INTERVAL_TICKS = 40;
    /**
     * Measured in game time: a chosen position is skipped until m_46467_ reaches the stored time
     * plus 5.
     */
    private static final int COOLDOWN_TICKS = 5;
    /**
     * End tick for the light, violent and slow knocking types; the repetitive and proximity types
     * use their own limits.
     */
    private static final int EVENT_DURATION = 240; // 12 seconds
    
    // Trapdoor event types
    private enum TrapdoorEvent {
        /**
         * onPlayerTick picks a type by indexing values(), so each constant is equally likely and
         * adding one lowers the odds of the others.
         */
        TRAPDOOR_KNOCKING,
        TRAPDOOR_VIOLENT_KNOCKING,
        TRAPDOOR_REPETITIVE_KNOCKING,
        TRAPDOOR_SLOW_KNOCKING,
        TRAPDOOR_PROXIMITY_SLAM_CLOSE,
        TRAPDOOR_PROXIMITY_SLAM_OPEN_CLOSE
    }
    
    /**
     * Mutable progress of one running event, owned by activeEvents and updated only from
     * onServerTick and the handlers.
     */
    private static class TrapdoorEventState {
        TrapdoorEvent event;
        Player player;
        Level level;
        BlockPos trapdoorPos;
        int tickCount;
        int knockCount;
        int bangPhase;
        boolean slamTriggered;
        boolean openedForSlam;
        
        /**
         * The level is captured here so onServerTick can drop the event once the player's level
         * differs from it; knockCount starts at 3 for the light knocking cycle.
         */
        TrapdoorEventState(TrapdoorEvent event, Player player, BlockPos trapdoorPos) {
            this.event = event;
            this.player = player;
            this.level = player.m_9236_();
            this.trapdoorPos = trapdoorPos;
            this.tickCount = 0;
            this.knockCount = 3;
            this.bangPhase = 0;
            this.slamTriggered = false;
            this.openedForSlam = false;
        }
    }

    /**
     * Keyed by a running counter rather than by player, so one player can have several events at
     * once, even on the same trapdoor once its cooldown ends.
     */
    private static final Map<Integer, TrapdoorEventState> activeEvents = new HashMap<>();
    /**
     * Values are absolute game times after which a position may be chosen again; entries are
     * overwritten on reuse and cleared only when the server stops.
     */
    private static final Map<BlockPos, Long> trapdoorCooldowns = new HashMap<>();
    /**
     * Filled only by onPlayerTick's periodic search; until the first refresh a player has no entry
     * and no event can start.
     */
    private static final Map<UUID, List<BlockPos>> trapdoorCache = new HashMap<>();
    /**
     * Post-incremented on each new event and reset to 0 on server stop.
     */
    private static int eventIdCounter = 0;

    // --- Event Handlers ---
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        trapdoorCache.remove(player.m_20148_());
        
        // Remove events for this player
        activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Resets all shared static state so nothing carries over to the next server run in the
        // same process.
        activeEvents.clear();
        trapdoorCooldowns.clear();
        trapdoorCache.clear();
        eventIdCounter = 0;
    }

    // --- Block Detection (Cylinder Search) ---
    private static List<BlockPos> findNearbyTrapdoors(ServerLevel level, BlockPos playerPos) {
        // Scans a vertical cylinder around playerPos and returns a copy of every position whose
        // state passes isTrapdoorBlock.
        List<BlockPos> found = new ArrayList<>();
        
        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();
        
        // Squared radius lets the column test avoid a square root; for example dx=12, dz=0 gives
        // 144 and is included, while dx=8, dz=9 gives 145 and is skipped.
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        
        // Clamping keeps y inside m_141937_ and below m_151558_, so a player near the bottom or
        // top scans fewer than 13 layers.
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
        
        // One reused position avoids allocating an object for every scanned block.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        
        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px;
                int dz = z - pz;
                if (dx * dx + dz * dz <= rSq) {
                    for (int y = minY; y <= maxY; y++) {
                        mutable.m_122178_(x, y, z);
                        // Only positions for which m_46749_ returns true are read.
                        if (level.m_46749_(mutable)) {
                            BlockState state = level.m_8055_(mutable);
                            if (isTrapdoorBlock(state)) {
                                // m_7949_ is stored instead of mutable, because mutable is
                                // overwritten on the next iteration and would leave every entry
                                // aliased to one object.
                                found.add(mutable.m_7949_());
                            }
                        }
                    }
                }
            }
        }
        
        return found;
    }

    // --- Tick Handlers ---
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only END-phase ticks count, so each player is processed once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        
        Player player = ev.player;
        Level level = player.m_9236_();
        // Client-side ticks stop here; everything after needs the ServerLevel.
        if (!(level instanceof ServerLevel server)) return;
        
        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Phases outside 1..2 produce no events and no cache refresh.
        if (phase < 1 || phase > 2) return;
        
        UUID playerUUID = player.m_20148_();
        int currentTick = player.f_19797_;
        
        // Cache trapdoor positions periodically
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            // Replaces the old list wholesale, so trapdoors broken since the last search stay
            // cached for up to 40 ticks.
            trapdoorCache.put(playerUUID, findNearbyTrapdoors(server, player.m_20183_()));
        }
        
        // Get probabilities for current phase
        double baseProb = phase == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = phase == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        
        // Use ChunkTensionProcedure for dynamic probability
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "TrapdoorEvents")) {
            return;
        }
        
        // Get nearby trapdoors from cache
        List<BlockPos> cached = trapdoorCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;
        
        long currentTime = server.m_46467_();
        // Filtering a copy leaves the cached list intact for later ticks.
        List<BlockPos> validTrapdoors = new ArrayList<>(cached);
        
        // A position counts as cooling down only while game time is below its stored expiry;
        // positions never chosen have no entry and stay valid.
        validTrapdoors.removeIf(pos -> 
            trapdoorCooldowns.containsKey(pos) && currentTime < trapdoorCooldowns.get(pos)
        );
        
        if (validTrapdoors.isEmpty()) return;
        
        // Pick a random trapdoor
        BlockPos chosen = validTrapdoors.get(server.m_213780_().m_188503_(validTrapdoors.size()));
        
        // Pick a random event
        TrapdoorEvent event = TrapdoorEvent.values()[server.m_213780_().m_188503_(TrapdoorEvent.values().length)];
        
        // Set cooldown
        trapdoorCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);
        
        // Create event state
        activeEvents.put(eventIdCounter++, new TrapdoorEventState(event, player, chosen));
        // Logged once, when the event is created, not when it finishes.
        EventLogProcedure.logEvent(server, "Trapdoor Event: " + event);
    }
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        // The iterator's remove is used throughout so entries can be dropped during the loop
        // without modifying the HashMap directly.
        if (ev.phase != TickEvent.Phase.END) return;
        
        // Process active events
        Iterator<Map.Entry<Integer, TrapdoorEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TrapdoorEventState> entry = iterator.next();
            TrapdoorEventState state = entry.getValue();
            
            // Drops events whose player is no longer in a ServerLevel or has moved to a level
            // other than the one captured at creation.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                iterator.remove();
                continue;
            }
            
            ServerLevel server = (ServerLevel) state.player.m_9236_();
            // The counter is incremented before dispatch, so a handler first sees tickCount 1 and
            // the tick-1 check in the open/close handler runs on the first server tick.
            state.tickCount++;
            
            switch (state.event) {
                case TRAPDOOR_KNOCKING -> {
                    handleTrapdoorKnocking(server, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case TRAPDOOR_VIOLENT_KNOCKING -> {
                    handleTrapdoorViolentKnocking(server, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case TRAPDOOR_REPETITIVE_KNOCKING -> {
                    handleTrapdoorRepetitiveKnocking(server, state);
                    // The repetitive handler raises bangPhase to 4 at tick 160, so that event ends
                    // after 160 ticks.
                    if (state.bangPhase >= 4) iterator.remove();
                }
                case TRAPDOOR_SLOW_KNOCKING -> {
                    handleTrapdoorSlowKnocking(server, state);
                    if (state.tickCount >= EVENT_DURATION) iterator.remove();
                }
                case TRAPDOOR_PROXIMITY_SLAM_CLOSE -> {
                    handleProximitySlamClose(server, state);
                    // 600 ticks caps how long a slam event waits for the player to come close.
                    if (state.slamTriggered || state.tickCount >= 600) iterator.remove();
                }
                case TRAPDOOR_PROXIMITY_SLAM_OPEN_CLOSE -> {
                    handleProximitySlamOpenClose(server, state);
                    if (state.slamTriggered || state.tickCount >= 600) iterator.remove();
                }
            }
        }
    }

    // --- Event Handlers ---
    
    // 1. Light Knocking: one knock every 2 seconds, up to 3 before the count resets
    private static void handleTrapdoorKnocking(ServerLevel server, TrapdoorEventState state) {
        // Traced from tickCount 1, knocks land at 40, 80 and 120, which empties knockCount; 120 is
        // not a multiple of 80, so the reset waits until 160, and knocks resume at 200 and 240
        // before the event ends.
        if (state.tickCount % 40 == 0 && state.knockCount > 0) { // Every 2 seconds
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12634_,
                    SoundSource.BLOCKS, 0.7F, 0.9F + server.m_213780_().m_188501_() * 0.2F);
            server.m_8767_(ParticleTypes.f_123762_, 
                    state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                    3, 0.1, 0.2, 0.1, 0.01);
            state.knockCount--;
        }
        if (state.knockCount == 0 && state.tickCount % 80 == 0) { // Reset every 4 seconds
            state.knockCount = 3;
        }
    }
    
    // 2. Violent Knocking: Loud, forceful knocks for 12 seconds
    private static void handleTrapdoorViolentKnocking(ServerLevel server, TrapdoorEventState state) {
        // Fires at 8, 16, ... up to 240, giving 30 knocks over the event.
        if (state.tickCount % 8 == 0) { // Rapid knocking
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12634_,
                    SoundSource.BLOCKS, 1.0F + server.m_213780_().m_188501_() * 0.3F, 
                    0.7F + server.m_213780_().m_188501_() * 0.4F);
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, server.m_8055_(state.trapdoorPos)),
                    state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                    5, 0.2, 0.3, 0.2, 0.1);
        }
        if (state.tickCount % 40 == 0) { // Occasional rough sound effects
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12599_,
                    SoundSource.BLOCKS, 0.8F, 0.6F);
        }
        // 220 is not a multiple of 8 or 40, so this sound never coincides with the other two.
        if (state.tickCount == 220) { // Final rough slam
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_11922_,
                    SoundSource.HOSTILE, 0.5F, 0.4F);
        }
    }
    
    // 3. Repetitive Knocking: 4 distinct phases of knocking
    private static void handleTrapdoorRepetitiveKnocking(ServerLevel server, TrapdoorEventState state) {
        // 4 phases, each lasting 2 seconds
        int knocksPerPhase = 8;
        // With 8 knocks every 5 ticks, a phase lasts 40 ticks; the second condition below is
        // always true because a value modulo 40 is under 40.
        int tickInPhase = state.tickCount % (knocksPerPhase * 5); // 5 ticks between knocks
        
        if (tickInPhase % 5 == 0 && tickInPhase < knocksPerPhase * 5) {
            // bangPhase 0 to 3 gives 0.6, 0.8, 1.0 and 1.2 here, with the next float falling from
            // 0.8 to 0.5 and particle counts rising 3, 5, 7, 9.
            float intensity = 0.6F + (state.bangPhase * 0.2F);
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12634_,
                    SoundSource.BLOCKS, intensity, 0.8F - (state.bangPhase * 0.1F));
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, server.m_8055_(state.trapdoorPos)),
                    state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                    3 + state.bangPhase * 2, 0.2, 0.2, 0.2, 0.1);
        }
        
        // The knock above still uses the old bangPhase on ticks 40, 80, 120 and 160, so each phase
        // gets exactly 8 knocks before the increment.
        if (state.tickCount % (knocksPerPhase * 5) == 0 && state.tickCount > 0) {
            state.bangPhase++;
            // Every increment reaches at most 4 before onServerTick removes the event, so the cue
            // plays on all four boundaries with its first float at 0.7, 0.9, 1.1 and 1.3.
            if (state.bangPhase <= 4) {
                // Louder cue for each new phase
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12599_,
                        SoundSource.BLOCKS, 0.5F + (state.bangPhase * 0.2F), 0.7F);
            }
        }
    }
    
    // 4. Slow Knocking: 1 knock per 3 seconds for 12 seconds
    private static void handleTrapdoorSlowKnocking(ServerLevel server, TrapdoorEventState state) {
        // Runs at ticks 60, 120, 180 and 240, so the event gives 4 knocks.
        if (state.tickCount % 60 == 0) { // 3 seconds
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12634_,
                    SoundSource.BLOCKS, 0.5F, 0.7F + server.m_213780_().m_188501_() * 0.2F);
            server.m_8767_(ParticleTypes.f_123762_,
                    state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
        // Coincides with the knocks at 120 and 240.
        if (state.tickCount % 120 == 0) { // Occasional subtle sounds
            server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12628_,
                    SoundSource.BLOCKS, 0.3F, 0.6F);
        }
    }
    
    // 5. Proximity Slam Close: Slam trapdoor closed when player comes within 2 blocks
    private static void handleProximitySlamClose(ServerLevel server, TrapdoorEventState state) {
        BlockState trapdoorState = server.m_8055_(state.trapdoorPos);
        // If the position no longer holds a TrapDoorBlock, nothing ends the event early; it waits
        // out the 600-tick limit, which also applies to positions isTrapdoorBlock accepted only by
        // registry name.
        if (!(trapdoorState.m_60734_() instanceof TrapDoorBlock)) return;
        
        // Check if trapdoor is open and player is nearby; a closed trapdoor ends the event
        if (trapdoorState.m_61143_(TrapDoorBlock.f_57514_)) {
            // Measured from the block's horizontal center at its bottom y, so a player standing on
            // top of the block is about 1 block away.
            double distanceSq = state.player.m_20275_(
                state.trapdoorPos.m_123341_() + 0.5,
                state.trapdoorPos.m_123342_(),
                state.trapdoorPos.m_123343_() + 0.5
            );
            
            if (distanceSq <= 4.0 && !state.slamTriggered) { // Within 2 blocks (squared distance)
                // Slam it shut!
                server.m_7731_(state.trapdoorPos, trapdoorState.m_61124_(TrapDoorBlock.f_57514_, false), 3);
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12011_,
                        SoundSource.BLOCKS, 1.5F, 0.6F);
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12601_,
                        SoundSource.BLOCKS, 1.0F, 0.8F);
                server.m_8767_(ParticleTypes.f_123813_,
                        state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                        1, 0.0, 0.0, 0.0, 0.0);
                server.m_8767_(ParticleTypes.f_123762_,
                        state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                        10, 0.3, 0.2, 0.3, 0.05);
                state.slamTriggered = true;
            }
        } else {
            // A closed trapdoor marks the event done with no sound, so choosing an already closed
            // trapdoor produces no visible event.
            state.slamTriggered = true;
        }
    }
    
    // 6. Proximity Slam Open/Close: Open trapdoor then slam it closed when player comes within 2 blocks
    private static void handleProximitySlamOpenClose(ServerLevel server, TrapdoorEventState state) {
        BlockState trapdoorState = server.m_8055_(state.trapdoorPos);
        // A non-TrapDoorBlock at tick 1 skips the opening step for good, leaving the event idle
        // until tick 600.
        if (!(trapdoorState.m_60734_() instanceof TrapDoorBlock)) return;
        
        // First, open the trapdoor
        if (!state.openedForSlam && state.tickCount == 1) {
            // Only open if it's currently closed
            boolean currentlyOpen = trapdoorState.m_61143_(TrapDoorBlock.f_57514_);
            if (!currentlyOpen) {
                // Opens the trapdoor immediately when the event starts, so the player sees it open
                // before the slam.
                server.m_7731_(state.trapdoorPos, trapdoorState.m_61124_(TrapDoorBlock.f_57514_, true), 3);
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12629_,
                        SoundSource.BLOCKS, 0.6F, 0.8F);
                state.openedForSlam = true;
            } else {
                // If already open, just mark it as ready
                state.openedForSlam = true;
            }
        }
        
        // Wait for player proximity
        if (!state.openedForSlam) return;
        
        // The distance is computed the same way as in the close-only handler.
        double distanceSq = state.player.m_20275_(
            state.trapdoorPos.m_123341_() + 0.5,
            state.trapdoorPos.m_123342_(),
            state.trapdoorPos.m_123343_() + 0.5
        );
        
        if (distanceSq <= 4.0 && !state.slamTriggered) { // Within 2 blocks (squared distance)
            // Slam it shut!
            BlockState currentState = server.m_8055_(state.trapdoorPos);
            // If it was already closed, slamTriggered stays false and the event keeps checking
            // until it is reopened or 600 ticks pass.
            if (currentState.m_61143_(TrapDoorBlock.f_57514_)) { // Still open
                server.m_7731_(state.trapdoorPos, currentState.m_61124_(TrapDoorBlock.f_57514_, false), 3);
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12011_,
                        SoundSource.BLOCKS, 1.5F, 0.6F);
                server.m_5594_(null, state.trapdoorPos, SoundEvents.f_12601_,
                        SoundSource.BLOCKS, 1.0F, 0.8F);
                server.m_8767_(ParticleTypes.f_123813_,
                        state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                        1, 0.0, 0.0, 0.0, 0.0);
                server.m_8767_(ParticleTypes.f_123762_,
                        state.trapdoorPos.m_123341_() + 0.5, state.trapdoorPos.m_123342_() + 0.5, state.trapdoorPos.m_123343_() + 0.5,
                        10, 0.3, 0.2, 0.3, 0.05);
                state.slamTriggered = true;
            }
        }
    }
    
    // --- Helper Methods ---
    
    private static boolean isTrapdoorBlock(BlockState state) {
        // m_60795_ states are rejected first.
        if (state.m_60795_()) return false;
        
        // Any block extending TrapDoorBlock
        if (state.m_60734_() instanceof TrapDoorBlock) return true;
        
        // Check registry name for modded trapdoors
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        String id = key.toString();
        
        return id.contains("trapdoor");
    }
}
