/*
 * Runs short phantom lever-click events near players during phases 1 and 2. Each server-side
 * player tick refreshes that player's cached lever positions every 40 ticks, makes a
 * tension-weighted roll, then picks a random cached lever that is off cooldown and stores a new
 * LeverEventState in activeEvents. The server tick then advances every active event, playing
 * sounds at random intervals until its switches run out or 200 ticks pass. Only sounds are played;
 * the lever's block state is never changed.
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
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Událost páky: ve fázi 1 a 2 přehrává u páky poblíž hráče 3 až 7 cvaknutí,
 * nejdéle 200 ticků.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LeverEventsProcedure {
    // --- KONFIG: Pravděpodobnost pokusu na každý tick (každý hráč) ---
    private static final double BASE_PROB_PHASE1 = 0.000035D;
    /**
     * Phase 1 passes baseProb and maxProb to ChunkTensionProcedure.rollDynamicProbability, which
     * sets the actual chance.
     */
    private static final double MAX_PROB_PHASE1  = 0.000045D;
    private static final double BASE_PROB_PHASE2 = 0.000045D;
    private static final double MAX_PROB_PHASE2  = 0.000050D;
    // --- KONFIG: Oblast hledání ---
    private static final int SEARCH_RADIUS_H = 12; // vodorovný poloměr (kruh v xz)
    /**
     * The search covers a cylinder: radius 12 in x/z and 6 blocks up and down, clamped to the
     * level's height range.
     */
    private static final int SEARCH_RADIUS_V = 6;  // svislý poloměr
    // --- KONFIG: Cache ---
    private static final int SEARCH_INTERVAL_TICKS = 40;
    // --- CONFIG: Cooldown na páku ---
    private static final int COOLDOWN_TICKS_LIMIT = 5;
    // --- CONFIG: Maximální trvání události ---
    private static final int SOUND_DURATION = 200;
    /**
     * Holds one running event; player and level are compared each server tick to end the event if
     * the player changes level.
     */
    private static class LeverEventState {
        Player player;
        Level level;
        BlockPos leverPos;
        int tickCount;
        int switchesRemaining;
        int nextSwitchTick;
        LeverEventState(Player player, BlockPos leverPos) {
            this.player = player;
            this.level = player.m_9236_();
            this.leverPos = leverPos;
            this.tickCount = 0;
            // Draws 0..4 and adds 3, so each event plays 3 to 7 clicks.
            this.switchesRemaining = 3 + player.m_9236_().m_213780_().m_188503_(5);
            // The first click falls on tick 6 to 9 of the event.
            this.nextSwitchTick = 6 + player.m_9236_().m_213780_().m_188503_(4);
        }
    }
    /**
     * Keys come from eventIdCounter, so two events on the same lever can run at the same time.
     */
    private static final Map<Integer, LeverEventState> activeEvents = new HashMap<>();
    /**
     * Maps a lever position to the game time before which it cannot be chosen again.
     */
    private static final Map<BlockPos, Long> leverCooldowns = new HashMap<>();
    // --- CACHE: Pozice pák nalezené pro každého hráče ---
    private static final Map<java.util.UUID, List<BlockPos>> leverCache = new HashMap<>();
    private static int eventIdCounter = 0;
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;
        // --- GATE: Pouze 1. a 2. fáze ---
        int fázování = PhaseManagerProcedure.getCurrentPhase(server);
        if (fázování < 1 || fázování > 2) return;
        UUID playerUUID = player.m_20148_();
        // --- REFRESH CACHE: Obnovte každé 2 s (každý hráč) ---
        int currentTick = player.f_19797_;
        // Uses the player's own tick count, so players refresh on different ticks; until a
        // player's first refresh the cache has no entry and no event can start.
        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            List<BlockPos> valid = findValidLevers(server, player.m_20183_());
            leverCache.put(playerUUID, valid);
        }
        // --- PRAVDĚPODOBNOST SPUŠTĚNÍ (Dynamic Tension Ramp) ---
        double baseProb = fázování == 1 ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = fázování == 1 ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        // The roll happens before the cache is checked, so a success is spent even when no lever
        // is nearby.
        if (!ChunkTensionProcedure.rollDynamicProbability(server, player, baseProb, maxProb, "LeverEvents")) return;
        // --- CACHE & COOLDOWN GATE: O(1) Lookup ---
        List<BlockPos> valid = leverCache.get(playerUUID);
        if (valid == null || valid.isEmpty()) {
            return;
        }
        // --- SKIP LEVERS ON COOLDOWN ---
        long currentTime = server.m_46467_();
        List<BlockPos> validLevers = new ArrayList<>(valid);
        // Works on a copy so the cached list itself keeps levers that are on cooldown.
        validLevers.removeIf(pos -> leverCooldowns.containsKey(pos) && currentTime < leverCooldowns.get(pos));

        // --- ZKONTROLUJ DOSTUPNOST SPOUŠTĚČE ---
        if (validLevers.isEmpty()) {
            return;
        }

        // --- VYBERTE LEVER A EVENT START ---
        BlockPos chosenLever = validLevers.get(server.m_213780_().m_188503_(validLevers.size()));
        // With a limit of 5, the same lever can be picked again 5 game ticks later.
        leverCooldowns.put(chosenLever, currentTime + COOLDOWN_TICKS_LIMIT);
        activeEvents.put(eventIdCounter++, new LeverEventState(player, chosenLever));
        EventLogProcedure.logEvent(server, "Lever Event");
    }
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<Map.Entry<Integer, LeverEventState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, LeverEventState> entry = it.next();
            LeverEventState state = entry.getValue();
            // Events end as soon as the player's level is not a ServerLevel or not the level the event started in.
            if (!(state.player.m_9236_() instanceof ServerLevel) || state.player.m_9236_() != state.level) { it.remove(); continue; }
            ServerLevel server = (ServerLevel) state.player.m_9236_();
            state.tickCount++;
            handleLeverSwitches(server, state);
            // With 7 clicks each at most 9 ticks apart, the last click lands by tick 63 (9 + 6 ×
            // 9), so switchesRemaining normally ends the event well before the 200-tick cap.
            if (state.tickCount >= SOUND_DURATION || state.switchesRemaining <= 0) {
                it.remove();
            }
        }
    }
    /** Najděte platné páky (LeverBlock nebo ID obsahující "lever"). */
    private static List<BlockPos> findValidLevers(ServerLevel level, BlockPos playerPos) {
        List<BlockPos> found = new ArrayList<>();
        int centerX = playerPos.m_123341_();
        int centerY = playerPos.m_123342_();
        int centerZ = playerPos.m_123343_();
        int hSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        int minY = Math.max(level.m_141937_(), centerY - SEARCH_RADIUS_V);
        int maxY = Math.min(level.m_151558_() - 1, centerY + SEARCH_RADIUS_V);
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        for (int x = centerX - SEARCH_RADIUS_H; x <= centerX + SEARCH_RADIUS_H; x++) {
            for (int z = centerZ - SEARCH_RADIUS_H; z <= centerZ + SEARCH_RADIUS_H; z++) {
                int dx = x - centerX; int dz = z - centerZ;
                // Scans a 25 × 25 square and skips corners outside the circle; for example dx = 9,
                // dz = 9 gives 162 > 144 and is skipped.
                if (dx * dx + dz * dz > hSq) continue;
                for (int y = minY; y <= maxY; y++) {
                    mutablePos.m_122178_(x, y, z);
                    // Positions the level rejects are skipped before their block state is read.
                    if (!level.m_46749_(mutablePos)) continue;
                    BlockState state = level.m_8055_(mutablePos);
                    if (!isLeverBlock(state)) continue;
                    // Stores an immutable copy because mutablePos is reused for every position.
                    found.add(mutablePos.m_7949_());
                }
            }
        }
        return found;
    }
    private static boolean isLeverBlock(BlockState state) {
        if (state.m_60795_()) return false;
        if (state.m_60734_() instanceof LeverBlock) return true;
        // Blocks that are not LeverBlock still count if their registry name contains "lever".
        net.minecraft.resources.ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return key != null && key.toString().contains("lever");
    }
    /** Přehraje u páky zvuk cvaknutí a občas zvuk zhasnutí. */
    private static void handleLeverSwitches(ServerLevel server, LeverEventState state) {
        // Does nothing between clicks or once all switches are used.
        if (state.tickCount < state.nextSwitchTick || state.switchesRemaining <= 0) return;
        // Pitch is random in 0.5 to 1.5.
        float pitch = 0.5f + server.m_213780_().m_188501_() * 1.0F;
        server.m_5594_(null, state.leverPos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.7F, pitch);
        // About 40% of clicks also play the extinguish sound, quieter and at pitch 1.5 to 2.0.
        if (server.m_213780_().m_188500_() < 0.4D) {
            SoundUtil.playExtinguishSound(server, state.leverPos, SoundSource.BLOCKS, 0.2F, 1.5f + server.m_213780_().m_188501_() * 0.5f);
        }
        state.switchesRemaining--;
        // The next click is scheduled 6 to 9 ticks after the current one.
        state.nextSwitchTick = state.tickCount + 6 + server.m_213780_().m_188503_(4);
    }


}
