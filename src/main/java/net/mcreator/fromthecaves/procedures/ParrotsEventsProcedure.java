/*
 * Plays sounds at parrots near a player during phases 1 and 2. On each END player tick, the
 * player's f_19797_ decides when to refresh a cached findParrots result, once every 40 ticks.
 * ChunkTensionProcedure.rollDynamicProbability then decides whether to start an event. On success,
 * the cached parrots that still pass m_6084_ and the 12-block distance check become a ParrotState
 * in activeEvents. onServerTick advances every event and, when a round is due, plays a random
 * PARROT_IT_SOUNDS entry at each tracked parrot it finds near the player. It removes the event
 * after 140 passes, and logout drops that player's cache and events.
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ParrotsEventsProcedure {

    /**
     * Base and max pairs for phase 1 and phase 2, handed to
     * ChunkTensionProcedure.rollDynamicProbability; the roll happens on every END player tick in
     * those phases, not only on cache refreshes.
     */
    private static final double BASE_PROB_PHASE1 = 0.00004;
    private static final double MAX_PROB_PHASE1  = 0.000045;
    private static final double BASE_PROB_PHASE2 = 0.00005;
    private static final double MAX_PROB_PHASE2  = 0.000055;

    /**
     * SEARCH_RADIUS_H is both the half-width of the search box and the radius (144 when squared)
     * of the distance filters; SEARCH_RADIUS_V only bounds the box height, ±6 around the player's
     * block centre.
     */
    private static final int SEARCH_RADIUS_H = 12;
    private static final int SEARCH_RADIUS_V = 6;
    private static final int SEARCH_INTERVAL_TICKS = 40;

    /**
     * Events are dropped after DURATION_TICKS = 140 passes of onServerTick, while each sound round
     * pushes nextSoundTick forward by MIN_DELAY_TICKS plus m_188503_ of 401, so a second round
     * needs m_46467_ to advance at least that far within those 140 passes.
     */
    private static final int DURATION_TICKS = 140;
    private static final int MIN_DELAY_TICKS = 200;
    private static final int MAX_DELAY_TICKS = 600;

    /**
     * Holds one triggered event: the player object it follows, the parrot UUIDs captured at
     * trigger time, the count of server-tick passes, and the m_46467_ value at which the next
     * sound round is due. nextSoundTick is left at 0, so the first pass plays a round whenever
     * m_46467_ is not negative.
     */
    private static class ParrotState {
        Player player;
        List<UUID> parrots;
        int tickCount;
        long nextSoundTick;

        ParrotState(Player player, List<Entity> parrots) {
            this.player = player;
            this.parrots = new ArrayList<>();
            // Only UUIDs are kept; onServerTick re-finds each parrot near the player by UUID, so
            // parrots that have left the 12-block box are skipped.
            for (Entity e : parrots) this.parrots.add(e.m_20148_());
            this.tickCount = 0;
        }
    }

    /**
     * Static maps shared by the handlers: events keyed by an increasing counter so one player can
     * have several at once, and the latest findParrots result per player UUID.
     */
    private static final Map<Integer, ParrotState> activeEvents = new HashMap<>();
    private static final Map<UUID, List<Entity>> parrotCache = new HashMap<>();
    private static int eventIdCounter = 0;

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        UUID playerUUID = player.m_20148_();
        parrotCache.remove(playerUUID);
        // Events are matched by player object identity, not by UUID.
        activeEvents.entrySet().removeIf(entry -> entry.getValue().player == player);
    }

    private static final ResourceLocation[] PARROT_IT_SOUNDS = new ResourceLocation[] {
            new ResourceLocation("from_the_caves", "it_13"),
            new ResourceLocation("from_the_caves", "it_14"),
            new ResourceLocation("from_the_caves", "it_15"),
            new ResourceLocation("from_the_caves", "it_16"),
            new ResourceLocation("from_the_caves", "it_18"),
            new ResourceLocation("from_the_caves", "it_19"),
            new ResourceLocation("from_the_caves", "it_20"),
            new ResourceLocation("from_the_caves", "it_21"),
            new ResourceLocation("from_the_caves", "it_22"),
            new ResourceLocation("from_the_caves", "it_23"),
            new ResourceLocation("from_the_caves", "it_24"),
            new ResourceLocation("from_the_caves", "it_25"),
            new ResourceLocation("from_the_caves", "it_26"),
            new ResourceLocation("from_the_caves", "it_27"),
            new ResourceLocation("from_the_caves", "it_28")
    };

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        final Level levelRaw = player.m_9236_();
        if (!(levelRaw instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase < 1 || phase > 2) return;

        UUID playerUUID = player.m_20148_();
        // f_19797_ belongs to each player, so each player's cache refreshes on its own 40-tick
        // schedule; before the first multiple of 40 the cache is absent and no event can start.
        int currentTick = player.f_19797_;

        if (currentTick % SEARCH_INTERVAL_TICKS == 0) {
            parrotCache.put(playerUUID, findParrots(server, player.m_20183_()));
        }

        double baseProb = (phase == 1) ? BASE_PROB_PHASE1 : BASE_PROB_PHASE2;
        double maxProb = (phase == 1) ? MAX_PROB_PHASE1 : MAX_PROB_PHASE2;

        if (!ChunkTensionProcedure.rollDynamicProbability(
                server,
                player,
                baseProb,
                maxProb,
                "ParrotsEvents"
        ))
            return;

        List<Entity> cached = parrotCache.get(playerUUID);
        if (cached == null || cached.isEmpty()) return;

        // The cache can be up to 39 ticks old, so a copy is filtered again, dropping entries
        // failing m_6084_ or beyond 144 by m_20280_ from the player, while the shared cache is
        // left untouched.
        List<Entity> parrots = new ArrayList<>(cached);
        parrots.removeIf(e -> !e.m_6084_() || e.m_20280_(player) > SEARCH_RADIUS_H * SEARCH_RADIUS_H);

        if (parrots.isEmpty()) return;

        // Each successful roll adds a new event even if this player already has one running.
        activeEvents.put(eventIdCounter++, new ParrotState(player, parrots));

        EventLogProcedure.logEvent(server, "Parrots Event");
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Iterator<Map.Entry<Integer, ParrotState>> it = activeEvents.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, ParrotState> entry = it.next();
            ParrotState s = entry.getValue();

            // An event whose player's level is no longer a ServerLevel is discarded without
            // playing.
            if (!(s.player.m_9236_() instanceof ServerLevel)) {
                it.remove();
                continue;
            }

            ServerLevel server = (ServerLevel) s.player.m_9236_();
            s.tickCount++;

            long now = server.m_46467_();
            if (now >= s.nextSoundTick) {
                // Iterates a copy of the UUID list; each UUID costs a full scan of the entities
                // around the player.
                for (UUID id : new ArrayList<>(s.parrots)) {
                    Entity en = findEntityByUUID(server, s.player, id, SEARCH_RADIUS_H);
                    // A UUID that now resolves to another type, or to an entity for which
                    // m_213877_ is true, gets no sound.
                    if (en != null && !en.m_213877_() && en.m_6095_() == EntityType.f_20508_) {
                        Parrot p = (Parrot) en;

                        // Each parrot draws its own entry, so parrots in one round can play
                        // different sounds; a key missing from the sound registry is skipped
                        // silently.
                        ResourceLocation rl = PARROT_IT_SOUNDS[server.m_213780_().m_188503_(PARROT_IT_SOUNDS.length)];
                        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(rl);
                        if (sound != null) {
                            server.m_5594_(null, p.m_20183_(), sound, SoundSource.NEUTRAL, 0.3f, 1.6f);
                        }
                    }
                }
                // One delay is shared by all parrots of the event; e.g. if m_188503_(401) yields
                // 150, the next round is due at now + 350.
                int delay = MIN_DELAY_TICKS + server.m_213780_().m_188503_(MAX_DELAY_TICKS - MIN_DELAY_TICKS + 1);
                s.nextSoundTick = now + delay;
            }

            // tickCount is checked after the sound step, so a round due on the 140th pass still
            // plays.
            if (s.tickCount >= DURATION_TICKS) {
                it.remove();
            }
        }
    }

    private static List<Entity> findParrots(ServerLevel level, BlockPos playerPos) {
        // Centre of the player's block; e.g. block x = 10 gives px = 10.5 and a box from -1.5 to
        // 22.5 on X.
        double px = playerPos.m_123341_() + 0.5;
        double py = playerPos.m_123342_() + 0.5;
        double pz = playerPos.m_123343_() + 0.5;

        AABB box = new AABB(
                px - SEARCH_RADIUS_H, py - SEARCH_RADIUS_V, pz - SEARCH_RADIUS_H,
                px + SEARCH_RADIUS_H, py + SEARCH_RADIUS_V, pz + SEARCH_RADIUS_H
        );

        List<Entity> parrots = level.m_6443_(Entity.class, box,
                e -> e.m_6095_() == EntityType.f_20508_);

        double rSq = SEARCH_RADIUS_H * SEARCH_RADIUS_H;
        // The Y argument is the entity's own m_20186_, so vertical offset does not enter the
        // comparison against rSq and height is limited only by the box.
        parrots.removeIf(e -> e.m_20275_(px, e.m_20186_(), pz) > rSq);

        return parrots;
    }

    private static Entity findEntityByUUID(ServerLevel server, Player player, UUID id, double radius) {
        // Searches only the player's m_20191_ box grown by radius, so a parrot farther away is not
        // found and null is returned.
        AABB box = player.m_20191_().m_82400_(radius);
        for (Entity en : server.m_6443_(Entity.class, box, e -> true)) {
            if (en.m_20148_().equals(id)) return en;
        }
        return null;
    }
}
