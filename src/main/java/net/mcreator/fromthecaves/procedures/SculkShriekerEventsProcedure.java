/*
 * Now and then, near a player during phase 1 or 2, picks a sculk shrieker within 32 blocks
 * sideways and 6 up or down that is off its 300-tick cooldown, and queues either one low-pitched
 * shriek or a stream of particles. onPlayerTick rolls the odds, scans and queues; onServerTick
 * advances each queued state once a tick, runs its handler and removes it after 40 or 100 ticks,
 * or at once if the player is gone or has changed level. The maps and id counter are static and
 * shared by all players.
 */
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SculkShriekerEventsProcedure {
    private static final double BASE_PROB_PHASE1 = 3e-5;
    private static final double MAX_PROB_PHASE1 = 3.5e-5;
    private static final double BASE_PROB_PHASE2 = 3.5e-5;
    private static final double MAX_PROB_PHASE2 = 4e-5;
    private static final int SCAN_CHUNK_RADIUS = 1;
    /**
     * A shrieker picked at game time t is filtered out of scan results until t + 300.
     */
    private static final int COOLDOWN_TICKS = 300; // Cooldown per shrieker

    private enum SculkShriekerEvent {
        DEEP_SHRIEK,
        SOUL_PARTICLES
    }

    /**
     * tickCount starts at 0 and is raised before each handler call; level records where the effect
     * began, so a change of level ends it.
     */
    private static class SculkShriekerEventState {
        SculkShriekerEvent event;
        Player player;
        Level level;
        BlockPos shriekerPos;
        int tickCount;

        SculkShriekerEventState(SculkShriekerEvent event, Player player, BlockPos shriekerPos) {
            this.event = event;
            this.player = player;
            this.level = player.m_9236_();
            this.shriekerPos = shriekerPos;
            this.tickCount = 0;
        }
    }

    private static final Map<Integer, SculkShriekerEventState> activeEvents = new HashMap<>();
    /**
     * Keyed by position alone, holding the game time at which the cooldown ends.
     */
    private static final Map<BlockPos, Long> shriekerCooldowns = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        double baseProb, maxProb;
        switch (phase) {
            case 1 -> { baseProb = BASE_PROB_PHASE1; maxProb = MAX_PROB_PHASE1; }
            case 2 -> { baseProb = BASE_PROB_PHASE2; maxProb = MAX_PROB_PHASE2; }
            default -> { return; }
        }

        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        // Goes on only when the roll falls under the chance from ChunkTensionProcedure; at 3.5e-5
        // that is roughly one player tick in 28,600.
        if (server.m_213780_().m_188500_() >= dynamicProb) return;

        // The costly box scan runs only after the roll passes.
        List<BlockPos> validShriekers = findValidSculkShriekers(server, player);
        if (validShriekers.isEmpty()) return;

        long currentTime = server.m_46467_();
        // An entry whose end time has been reached no longer blocks, even if pruning hasn't
        // removed it yet.
        validShriekers.removeIf(pos -> shriekerCooldowns.containsKey(pos) && currentTime < shriekerCooldowns.get(pos));

        if (validShriekers.isEmpty()) return;

        BlockPos chosen = validShriekers.get(server.m_213780_().m_188503_(validShriekers.size()));
        // With two kinds, each is picked half the time.
        SculkShriekerEvent event = SculkShriekerEvent.values()[server.m_213780_().m_188503_(SculkShriekerEvent.values().length)];

        // Set as the event is queued, so another player near the same shrieker can't start a
        // second effect on it for 300 ticks.
        shriekerCooldowns.put(chosen, currentTime + COOLDOWN_TICKS);
        activeEvents.put(eventIdCounter++, new SculkShriekerEventState(event, player, chosen));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;

        // Every 200 server ticks, expired cooldowns are dropped to keep the map bounded.
        if (ev.getServer().m_129921_() % 200 == 0) {
            long currentTime = ev.getServer().m_129783_().m_46467_();
            shriekerCooldowns.entrySet().removeIf(cooldownEntry -> currentTime >= cooldownEntry.getValue());
        }

        Iterator<Map.Entry<Integer, SculkShriekerEventState>> iterator = activeEvents.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SculkShriekerEventState> entry = iterator.next();
            SculkShriekerEventState state = entry.getValue();

            // An effect is dropped once its player is gone, not in a server level or not in the level
            // the effect started in, removed through the iterator.
            if (state.player == null || state.player.m_213877_() || !(state.player.m_9236_() instanceof ServerLevel server) || server != state.level) {
                iterator.remove();
                continue;
            }

            // Increment first: a DEEP_SHRIEK runs its handler on ticks 1 to 40 and is removed
            // after the 40th.
            state.tickCount++;
            switch (state.event) {
                case DEEP_SHRIEK -> {
                    handleDeepShriek(server, state);
                    if (state.tickCount >= 40) iterator.remove(); // 2 seconds
                }
                case SOUL_PARTICLES -> {
                    handleSoulParticles(server, state);
                    if (state.tickCount >= 100) iterator.remove(); // 5 seconds
                }
            }
        }
    }

    /**
     * Reads a box of 65 by 65 columns with up to 13 layers clamped to the level's height bounds,
     * about 55,000 block reads, and returns the position of each SculkShriekerBlock found.
     */
    private static List<BlockPos> findValidSculkShriekers(ServerLevel server, Player player) {
        List<BlockPos> shriekers = new ArrayList<>();
        int radius = 32;

        BlockPos playerPos = player.m_20183_();
        int minX = playerPos.m_123341_() - radius;
        int maxX = playerPos.m_123341_() + radius;
        int minZ = playerPos.m_123343_() - radius;
        int maxZ = playerPos.m_123343_() + radius;
        int minY = Mth.m_14045_(playerPos.m_123342_() - 6, server.m_141937_(), server.m_151558_() - 1);
        int maxY = Mth.m_14045_(playerPos.m_123342_() + 6, server.m_141937_(), server.m_151558_() - 1);

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = server.m_8055_(pos);
                    if (state.m_60734_() instanceof SculkShriekerBlock) {
                        shriekers.add(pos.m_7949_());
                    }
                }
            }
        }
        return shriekers;
    }

    /**
     * Plays only on tick 1 and only if the player is within 6 blocks (squared distance 36); the
     * other 39 ticks do nothing, and a player who is farther away hears nothing at all.
     */
    private static void handleDeepShriek(ServerLevel server, SculkShriekerEventState state) {
        // One-time deep shriek sound
        if (state.tickCount == 1 && state.player.m_20275_(
            state.shriekerPos.m_123341_() + 0.5,
            state.shriekerPos.m_123342_() + 0.5,
            state.shriekerPos.m_123343_() + 0.5) <= 36.0) {
            server.m_5594_(null, state.shriekerPos, SoundEvents.f_215769_, SoundSource.BLOCKS, 0.6F, 0.5F);
        }
    }

    private static void handleSoulParticles(ServerLevel server, SculkShriekerEventState state) {
        if (state.player.m_20275_(
            state.shriekerPos.m_123341_() + 0.5,
            state.shriekerPos.m_123342_() + 0.5,
            state.shriekerPos.m_123343_() + 0.5) > 36.0) return;

        // Every eighth tick up to 100 gives bursts on ticks 8 to 96, at most 12 bursts of two
        // particles each.
        if (state.tickCount % 8 == 0) {
            double x = state.shriekerPos.m_123341_() + 0.5;
            double y = state.shriekerPos.m_123342_() + 0.5;
            double z = state.shriekerPos.m_123343_() + 0.5;
            server.m_8767_(ParticleTypes.f_235898_, x, y, z, 2, 0.3, 0.3, 0.3, 0.05);
        }
    }
}
