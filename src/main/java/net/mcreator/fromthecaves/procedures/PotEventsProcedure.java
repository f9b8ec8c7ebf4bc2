/*
 * Runs a rare per-player event that swaps a nearby pot block for a jumpscare mob and later puts
 * the pot back. On each END-phase player tick on the server, in phases 1 and 2 only, onPlayerTick
 * refreshes that player's cached pot positions every 80 ticks and rolls a phase-dependent chance.
 * On success it picks a cached pot that is neither cooling down nor in use, snapshots its state
 * and block-entity data, and hands it to spawnMobAtPot. onServerTick checks every active event
 * each server tick and calls restorePot once its mob can no longer be found or fails its check.
 * The maps and the id counter are static and shared by all players and levels.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.PotJumpscareEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Pot Event (Mob Replace): a nearby decorated pot is swapped for a jumpscare mob
 * and restored once the mob is gone.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PotEventsProcedure {

    /* ───────── tunables ───────── */
    private static final double BASE_PROB_PHASE1 = 0.000005;
    /**
     * Chance bands fed to ChunkTensionProcedure.getDynamicProbability, with phase 2 using the
     * higher pair; a flat 0.000005 per tick would average one trigger per 200,000 player ticks.
     */
    private static final double MAX_PROB_PHASE1 = 0.000015;
    private static final double BASE_PROB_PHASE2 = 0.00002;
    private static final double MAX_PROB_PHASE2 = 0.000025;

    /**
     * Truncated to 16 in findValidPots, giving a box 33 blocks wide on x and z and 17 tall (16 / 2
     * = 8 each way), so 18,513 positions per scan.
     */
    private static final double SEARCH_RADIUS = 16.0;
    /**
     * Between refreshes the cache can hold positions whose block has changed, which is why the
     * chosen block is re-read before use.
     */
    private static final int SEARCH_INTERVAL = 80;
    /**
     * Added to the time read into now, so a pot picked at time T is skipped until T + 600.
     */
    private static final int COOLDOWN_TICKS = 600;

    private static final float[] CARDINAL_YAWS = { 0f, 90f, 180f, 270f };

    /* ───────── helpers ───────── */
    private static class PotEventState {
        /**
         * Snapshot that restorePot writes back; originalNbt stays null when no block entity was
         * present, and then only the block state is restored.
         */
        final BlockPos potPos;
        final BlockState originalState;
        final CompoundTag originalNbt;
        final Player player;
        /**
         * Null until spawnMobAtPot runs; onServerTick drops an event whose UUID is still null
         * without restoring the pot.
         */
        UUID spawnedMobUUID;
        /**
         * The level the pot and the mob are in. Set by spawnMobAtPot.
         */
        ServerLevel level;

        PotEventState(BlockPos pos, BlockState st, CompoundTag nbt, Player p) {
            this.potPos = pos;
            this.originalState = st;
            this.originalNbt = nbt;
            this.player = p;
            this.spawnedMobUUID = null;
        }
    }

    private static final Map<Integer, PotEventState> activeEvents = new HashMap<>();
    /**
     * Pot position to the time before which it cannot be picked again.
     */
    private static final Map<BlockPos, Long> potCooldowns = new HashMap<>();
    private static final Map<UUID, List<BlockPos>> potCache = new HashMap<>();
    private static int eventIdCounter = 0;

    /* ───────── tick hook (player) ───────── */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        if (!(player.m_9236_() instanceof ServerLevel server))
            return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2)
            return;

        UUID pUUID = player.m_20148_();
        int tick = player.f_19797_;

        // Keyed on the player's own tick counter, so each player refreshes on its own schedule.
        if (tick % SEARCH_INTERVAL == 0)
            potCache.put(pUUID, findValidPots(server, player));

        double basePhaseProbability = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxPhaseProbability = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;
        double dynProb = ChunkTensionProcedure.getDynamicProbability(server, player, basePhaseProbability, maxPhaseProbability);
        // A draw at or above dynProb ends the tick, so a lower dynProb makes the event rarer; the
        // roll comes before the cache lookup.
        if (server.m_213780_().m_188500_() >= dynProb)
            return;

        List<BlockPos> cached = potCache.get(pUUID);
        if (cached == null || cached.isEmpty())
            return;

        long now = server.m_46467_();
        // Pots held by any running event, from any player, are excluded, so two events never
        // target one position at once.
        Set<BlockPos> usedInActiveEvents = new HashSet<>();
        for (PotEventState state : activeEvents.values())
            usedInActiveEvents.add(state.potPos);

        List<BlockPos> available = new ArrayList<>(cached);
        // The cooldown test is strict: with now = 1000, a pot cooled until 1400 is removed and one
        // cooled until 1000 stays available.
        available.removeIf(pos -> usedInActiveEvents.contains(pos)
                || (potCooldowns.containsKey(pos) && now < potCooldowns.get(pos)));
        if (available.isEmpty())
            return;

        BlockPos chosen = available.get(server.m_213780_().m_188503_(available.size()));
        BlockState state = server.m_8055_(chosen);
        if (!state.m_60713_(Blocks.f_271197_))
            return; // cached position is no longer a decorated pot

        // Set before spawning, so the pot stays blocked for 600 ticks from this trigger in
        // addition to being excluded while the event runs.
        potCooldowns.put(chosen, now + COOLDOWN_TICKS);

        // Must be captured here because spawnMobAtPot replaces the block next.
        CompoundTag nbt = null;
        BlockEntity be = server.m_7702_(chosen);
        if (be != null)
            nbt = be.m_187480_();

        PotEventState evt = new PotEventState(chosen, state, nbt, player);
        activeEvents.put(eventIdCounter++, evt);
        spawnMobAtPot(server, evt);
        EventLogProcedure.logEvent(server, "Pot Event: MOB_REPLACE @ " + chosen);
    }

    /* ───────── tick hook (server) ───────── */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END)
            return;
        // An explicit Iterator lets finished events be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Integer, PotEventState>> it = activeEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, PotEventState> entry = it.next();
            PotEventState st = entry.getValue();
            // If the event has no level of its own, it is dropped and the pot is not
            // restored.
            ServerLevel serverLevel = st.level;
            if (serverLevel == null) {
                it.remove();
                continue;
            }
            if (st.spawnedMobUUID == null) {
                it.remove();
                continue;
            }
            // Looked up only in the event's own level; while the mob is found and passes the
            // check, the event stays for the next tick.
            Entity mob = serverLevel.m_8791_(st.spawnedMobUUID);
            if (mob == null || !mob.m_6084_()) {
                restorePot(serverLevel, st);
                it.remove();
            }
        }
    }

    /* ───────── event helpers ───────── */
    private static void spawnMobAtPot(ServerLevel server, PotEventState st) {
        // Replaces the pot block first, then spawns the mob centred on the block (+0.5 on x and z)
        // at a random cardinal yaw with zero motion, and only then stores the UUID and level that
        // onServerTick needs.
        BlockPos pos = st.potPos;
        server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        PotJumpscareEntity mob = new PotJumpscareEntity(
            (EntityType) FromTheCavesModEntities.POT_JUMPSCARE.get(), server);
        float yaw = CARDINAL_YAWS[server.m_213780_().m_188503_(CARDINAL_YAWS.length)];
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0);
        mob.m_21557_(true);
        mob.m_20256_(Vec3.f_82478_);
        server.m_7967_(mob);
        st.spawnedMobUUID = mob.m_20148_();
        st.level = server;
    }

    /**
     * Writes the saved state back first; then, when data was saved and the position now has a
     * block entity, loads the data into it and marks it changed.
     */
    private static void restorePot(ServerLevel server, PotEventState st) {
        if (server == null)
            return;
        BlockPos pos = st.potPos;
        server.m_7731_(pos, st.originalState, 3);
        if (st.originalNbt != null) {
            BlockEntity be = server.m_7702_(pos);
            if (be != null) {
                be.m_142466_(st.originalNbt);
                be.m_6596_();
            }
        }
        EventLogProcedure.logEvent(server, "Pot restored @ " + pos);
    }

    private static List<BlockPos> findValidPots(ServerLevel server, Player player) {
        BlockPos centre = player.m_20183_();
        int r = (int) SEARCH_RADIUS;
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(
                centre.m_7918_(-r, -r / 2, -r), centre.m_7918_(r, r / 2, r))) {
            if (server.m_8055_(pos).m_60713_(Blocks.f_271197_))
                result.add(pos.m_7949_());
        }
        return result;
    }
}
