/*
 * Plays random ladder sounds around players while the game phase is 1 or 2. On each player tick it
 * refreshes a per-player list of nearby ladders every 40 ticks, then makes a probability roll. On
 * success it picks a ladder not on cooldown and a random event type, builds a short vertical run
 * of ladders from it and stores an event state. On each server tick every stored event is
 * advanced, with its sound played at fixed intervals until it is 200 ticks old. All of this is
 * kept in static maps shared by all players.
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LadderEventsProcedure {
    /**
     * Base and maximum chance per player tick, passed to rollDynamicProbability for the current
     * phase.
     */
    private static final double BASE_PROB_PHASE1 = 0.000035;
    private static final double MAX_PROB_PHASE1 = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.000045;
    private static final double MAX_PROB_PHASE2 = 0.00005;

    private static final int SEARCH_RADIUS_H = 12;
    private static final int SEARCH_RADIUS_V = 6;
    private static final int SEARCH_INTERVAL_TICKS = 40;
    /**
     * Measured in level time, so a chosen ladder can be picked again 5 ticks later.
     */
    private static final int COOLDOWN_TICKS_LIMIT = 5;
    /**
     * Every event is removed after its 200th server tick.
     */
    private static final int SOUND_DURATION = 200;

    private enum LadderEvent {
        LADDER_STEP_SOUNDS,
        LADDER_BREAK_SOUNDS,
        LADDER_BREATH_SOUND
    }

    /**
     * Progress of one running event, advanced only by onServerTick.
     */
    private static class LadderEventState {
        LadderEvent event;
        Player player;
        Level level;
        List<BlockPos> ladderPositions;
        int tickCount;
        int currentStep;

        LadderEventState(LadderEvent e, Player p, List<BlockPos> positions) {
            this.event = e;
            this.player = p;
            this.level = p.m_9236_();
            this.ladderPositions = positions;
            this.tickCount = 0;
            this.currentStep = 0;
        }
    }

    /**
     * Keyed by a counter that increases on every event, so events never overwrite each other.
     */
    private static final Map<Integer, LadderEventState> activeEvents = new HashMap<>();
    /**
     * Expiry level time for each ladder; a ladder is skipped while the current time is below it.
     */
    private static final Map<BlockPos, Long> ladderCooldowns = new HashMap<>();
    /**
     * Latest ladder search for each player, replaced on every refresh.
     */
    private static final Map<UUID, List<BlockPos>> ladderCache = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Outside phases 1 and 2 neither the cache refresh nor the roll happens.
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        int currentTick = player.f_19797_;

        // Refresh the nearby ladder cache periodically
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            List<BlockPos> ladders = findValidLadders(server, player.m_20183_());
            ladderCache.put(playerUUID, ladders);
        }

        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        // The refresh above runs even when this roll fails.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "LadderEvents"))
            return;

        List<BlockPos> cached = ladderCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;

        long currentTime = server.m_46467_();
        List<BlockPos> validLadders = new ArrayList<>(cached);
        // Example: a ladder picked at time 1000 gets expiry 1005 and is excluded at times 1000 to
        // 1004.
        validLadders.removeIf(pos -> ladderCooldowns.containsKey(pos) && currentTime < ladderCooldowns.get(pos));
        if (validLadders.isEmpty()) return;

        BlockPos chosen = validLadders.get(server.m_213780_().m_188503_(validLadders.size()));
        LadderEvent event = LadderEvent.values()[server.m_213780_().m_188503_(LadderEvent.values().length)];

        ladderCooldowns.put(chosen, currentTime + COOLDOWN_TICKS_LIMIT);
        // Up to 5 positions; handleStepSounds uses them in this order.
        List<BlockPos> ladderSequence = getLadderSequence(server, chosen, 5);
        // Post-increment, so the first event gets id 0.
        activeEvents.put(eventIdCounter++, new LadderEventState(event, player, ladderSequence));
        EventLogProcedure.logEvent(server, "Ladder Event: " + event);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        // An explicit iterator allows entries to be removed while looping.
        Iterator<Map.Entry<Integer, LadderEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, LadderEventState> entry = iterator.next();
            LadderEventState state = entry.getValue();
            // Sounds play in the player's current level. An event is dropped once that level is
            // not a ServerLevel or not the level the event started in.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) {
                iterator.remove();
                continue;
            }
            ServerLevel server = (ServerLevel) state.player.m_9236_();
            // Incremented before the handlers run, so the first call sees 1 and the interval
            // sounds first fire at ticks 15, 25 or 60.
            state.tickCount++;

            switch (state.event) {
                case LADDER_STEP_SOUNDS -> handleStepSounds(server, state);
                case LADDER_BREAK_SOUNDS -> handleBreakSounds(server, state);
                case LADDER_BREATH_SOUND -> handleBreathSound(server, state);
            }

            // The handler has already run for tick 200 before the event is removed.
            if (state.tickCount >= SOUND_DURATION) {
                iterator.remove();
            }
        }
    }

    // Collects ladder blocks in a cylinder around the player, skipping unloaded chunks
    private static List<BlockPos> findValidLadders(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int px = playerPos.m_123341_();
        int py = playerPos.m_123342_();
        int pz = playerPos.m_123343_();
        // 144, so a column at offset (12, 0) is searched but (9, 9), at 162, is not.
        int rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        // Vertical range clamped to the level's bounds so no position outside them is read.
        int minY = Math.max(level.m_141937_(), py - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, py + SEARCH_RADIUS_V);
        // One mutable position reused for every block checked.
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int x = px - SEARCH_RADIUS_H; x <= px + SEARCH_RADIUS_H; x++) {
            for (int z = pz - SEARCH_RADIUS_H; z <= pz + SEARCH_RADIUS_H; z++) {
                int dx = x - px;
                int dz = z - pz;
                if (dx * dx + dz * dz > rSq) continue;
                for (int y = minY; y <= maxY; y++) {
                    mutable.m_122178_(x, y, z);
                    if (!level.m_46749_(mutable)) continue;
                    BlockState state = level.m_8055_(mutable);
                    if (isLadderBlock(state)) {
                        found.add(mutable.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    /**
     * True for any LadderBlock, or for any block whose registry id contains the text "ladder".
     */
    private static boolean isLadderBlock(BlockState state) {
        if (state.m_60795_()) return false;
        if (state.m_60734_() instanceof LadderBlock) return true;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (key == null) return false;
        return key.toString().contains("ladder");
    }

    // Follows connected ladders upward first, then downward
    private static List<BlockPos> getLadderSequence(ServerLevel server, BlockPos start, int length) {
        List<BlockPos> sequence = new ArrayList<>();
        sequence.add(start.m_7949_());
        BlockPos current = start;

        // Adds at most length minus 1 more positions, preferring the ladder above. The contains
        // check stops it from stepping back onto a visited ladder. Example: from y 10 with ladders
        // at 11 and 12 only, the result is 10, 11, 12.
        for (int i = 1; i < length; i++) {
            BlockPos above = current.m_7494_();
            BlockPos below = current.m_7495_();

            if (isLadderBlock(server.m_8055_(above)) && !sequence.contains(above)) {
                sequence.add(above.m_7949_());
                current = above;
            } else if (isLadderBlock(server.m_8055_(below)) && !sequence.contains(below)) {
                sequence.add(below.m_7949_());
                current = below;
            } else {
                break;
            }
        }

        return sequence;
    }

    private static void handleStepSounds(ServerLevel server, LadderEventState state) {
        // One step sound every 15 ticks, at most one per stored position, so 5 positions play at
        // ticks 15 to 75.
        if (state.tickCount % 15 == 0 && state.currentStep < state.ladderPositions.size()) {
            BlockPos stepPos = state.ladderPositions.get(state.currentStep);
            server.m_5594_(null, stepPos, SoundEvents.f_12024_, SoundSource.BLOCKS, 0.4F, 1.0F);
            state.currentStep++;
        }
    }

    private static void handleBreakSounds(ServerLevel server, LadderEventState state) {
        // Every 25 ticks at a random stored position, 8 times over the 200-tick event.
        if (state.tickCount % 25 == 0 && !state.ladderPositions.isEmpty()) {
            BlockPos randomLadder = state.ladderPositions.get(server.m_213780_().m_188503_(state.ladderPositions.size()));
            server.m_5594_(null, randomLadder, SoundEvents.f_12630_, SoundSource.BLOCKS,
                    0.3F, 0.8F + server.m_213780_().m_188501_() * 0.4F);
        }
    }

    // Plays a sound two blocks behind the player while they are on a ladder
    private static void handleBreathSound(ServerLevel server, LadderEventState state) {
        // Checked at ticks 60, 120 and 180; if the player is not on a ladder at that moment, that
        // sound is skipped.
        if (state.tickCount % 60 == 0 && isPlayerOnLadder(state.player)) {
            Vec3 lookAngle = state.player.m_20154_();
            // Subtracts twice the horizontal look components; e.g. a look vector of (1, y, 0) puts
            // the sound 2 blocks toward negative x.
            Vec3 behindPlayer = state.player.m_20182_().m_82492_(
                    lookAngle.f_82479_ * 2,
                    0,
                    lookAngle.f_82481_ * 2
            );
            BlockPos soundPos = new BlockPos(
                    Mth.m_14107_(behindPlayer.f_82479_),
                    Mth.m_14107_(behindPlayer.f_82480_),
                    Mth.m_14107_(behindPlayer.f_82481_)
            );
            server.m_5594_(null, soundPos, SoundEvents.f_12320_, SoundSource.AMBIENT, 0.5F, 1.0F);
        }
    }

    private static boolean isPlayerOnLadder(Player player) {
        BlockPos playerPos = player.m_20183_();
        // Counts the block at the player's position and the one just below it.
        return isLadderBlock(player.m_9236_().m_8055_(playerPos)) || isLadderBlock(player.m_9236_().m_8055_(playerPos.m_7495_()));
    }
}
