/*
 * Keeps a per-player countdown in ticks that shrinks faster as chunk tension rises. When it
 * reaches zero, it picks one event id at random from the ids that callers registered through
 * isEventSelected since the last end-of-tick pass, and holds that pick for a one-minute window.
 * Callers poll isEventSelected with their own id: the call adds the id to the candidate pool and
 * returns true once for the picked id, which consumes the selection. All state lives in static
 * maps keyed by player UUID and is dropped on logout. The candidate pool is wiped after every
 * END-phase pass, so only ids registered just before the counter hits zero can win.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public class EventCounterProcedure {

    // ============================
    // Storage
    // ============================
    private static final Map<UUID, Long> counters = new HashMap<>();
    /**
     * Candidate event ids per player, refilled by isEventSelected and emptied at the end of each
     * END-phase server tick.
     */
    private static final Map<UUID, Set<String>> currentTickEvents = new HashMap<>();
    /**
     * The picked id waiting to be consumed by a matching isEventSelected call; while present, the
     * player's countdown is frozen.
     */
    private static final Map<UUID, String> selectedEvent = new HashMap<>();
    /**
     * Level time after which the pending pick lapses; a missing entry reads as 0L, so the pick
     * counts as expired.
     */
    private static final Map<UUID, Long> selectionExpiry = new HashMap<>();

    /**
     * 20 ticks per second times 60 gives 1200 ticks.
     */
    private static final long SELECTION_WINDOW_TICKS = 20 * 60; // 1 minute

    // ============================
    // EVENT CHECK
    // ============================
    public static boolean isEventSelected(ServerLevel level, Player player, String eventId) {
        UUID uuid = player.m_20148_();

        // Register event candidate
        currentTickEvents.computeIfAbsent(uuid, k -> new HashSet<>()).add(eventId);

        // Registration comes before every early return, so an id joins the next draw even when
        // this call answers false.
        String sel = selectedEvent.get(uuid);
        if (sel == null)
            return false;

        // Expired selection?
        if (level.m_46467_() > selectionExpiry.getOrDefault(uuid, 0L)) {
            // Expiry is checked here as well as in onServerTick, and whichever sees it first
            // removes both entries.
            selectedEvent.remove(uuid);
            selectionExpiry.remove(uuid);
            return false;
        }

        // Only the matching id consumes the pick, so it yields true once; other ids get false and
        // leave the pick in place.
        if (sel.equals(eventId)) {
            selectedEvent.remove(uuid);
            selectionExpiry.remove(uuid);
            return true;
        }

        return false;
    }

    // ============================
    // SERVER TICK
    // ============================
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // START-phase ticks are ignored, so each player is counted down once per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        // When disabled, only the pool is cleared; counters stay as they are and resume when the
        // mode is turned back on.
        if (!ConfigScreenConfiguration.COUNTER_MODE_ENABLED.get()) {
            currentTickEvents.clear();
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!(player.m_9236_() instanceof ServerLevel level))
                continue;

            UUID uuid = player.m_20148_();

            // Initialize counter
            if (!counters.containsKey(uuid)) {
                // A newly seen player is only seeded with a fresh countdown on this tick, with no
                // decrement.
                counters.put(uuid, newCounter(level));
                continue;
            }

            // If a selected event is active, do not decrement; clear expired
            // selections
            if (selectedEvent.containsKey(uuid)) {
                // An unexpired pick freezes the countdown; a lapsed one is cleared and counting
                // continues on the same tick.
                if (level.m_46467_() <= selectionExpiry.getOrDefault(uuid, 0L)) {
                    continue;
                } else {
                    // Selection expired — clear and continue to normal counting
                    selectedEvent.remove(uuid);
                    selectionExpiry.remove(uuid);
                }
            }

            double tension = ChunkTensionProcedure.getTensionNormalized(level, player);
            // Tension 0 gives speed 1, tension 0.5 gives 1 + round(2.0) = 3, and tension 1.0 gives
            // 5 ticks removed per tick.
            long speed = 1 + Math.round(tension * 4.0);

            // For example, a counter of 4 with speed 5 gives -1, which triggers a draw.
            long remaining = counters.get(uuid) - speed;

            if (remaining <= 0) {
                Set<String> pool = currentTickEvents.get(uuid);

                // If no id was registered this tick, the counter restarts without a pick, and that
                // zero crossing produces nothing.
                if (pool != null && !pool.isEmpty()) {
                    // Select 1 event from pool
                    List<String> list = new ArrayList<>(pool);
                    // Copies the set into a list so an element can be chosen by an index drawn
                    // from the level's random source, bounded by the list size.
                    String pick = list.get(level.m_213780_().m_188503_(list.size()));

                    selectedEvent.put(uuid, pick);
                    selectionExpiry.put(uuid, level.m_46467_() + SELECTION_WINDOW_TICKS);
                }

                // Reset timer regardless
                counters.put(uuid, newCounter(level));
            } else {
                counters.put(uuid, remaining);
            }
        }

        // Cleared after all players so every player draws only from ids registered since the
        // previous END pass.
        currentTickEvents.clear();
    }

    // ============================
    // Player logout cleanup
    // ============================
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops every per-player entry, so a returning player is reseeded on the next tick.
        UUID uuid = event.getEntity().m_20148_();
        counters.remove(uuid);
        currentTickEvents.remove(uuid);
        selectedEvent.remove(uuid);
        selectionExpiry.remove(uuid);
    }

    // ============================
    // Helper: produce a fresh counter in ticks using config seconds -> ticks
    // ============================
    private static long newCounter(ServerLevel level) {
        // Converts config seconds to ticks; for example, min 30 and max 90 give 600 and 1800.
        int minT = ConfigScreenConfiguration.COUNTER_MIN_SECONDS.get() * 20;
        int maxT = ConfigScreenConfiguration.COUNTER_MAX_SECONDS.get() * 20;

        // An equal or inverted range falls back to the minimum instead of scaling by a zero or
        // negative span.
        if (minT >= maxT)
            return minT;

        // Scales the level's random double by the span; a draw of 0.5 with the numbers above gives
        // 600 + 600 = 1200.
        return minT + (long) (level.m_213780_().m_188500_() * (maxT - minT));
    }

    // ============================
    // Remaining ticks lookup (-1 if no counter yet)
    // ============================
    public static long getRemainingTicks(Player player) {
        // Returns -1 before a player's first counted tick or after logout.
        return counters.getOrDefault(player.m_20148_(), -1L);
    }
}
