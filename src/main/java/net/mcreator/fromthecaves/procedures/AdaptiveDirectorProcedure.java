/*
 * Decides for each player whether a server-side random event fires. It takes a base chance from
 * ChunkTensionProcedure and raises it by a server-lag factor and by a pity bonus that grows the
 * longer the player goes without an event. Two static maps keyed by player UUID hold the game tick
 * of the player's last success and of their last block-break success. Both maps are dropped on
 * logout and cleared when the server stops. evaluate and evaluateBlockBreak share the same roll,
 * and the block-break path also refuses rolls for a short while after its own success.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class AdaptiveDirectorProcedure {

    private static final long ACTION_THROTTLE_TICKS = 20L;
    /**
     * Pity stays at 1 for 600 ticks after an event, then rises linearly over the next 1800 ticks
     * up to 5.
     */
    private static final double PITY_DELAY_TICKS = 600.0;
    private static final double PITY_RAMP_TICKS = 1800.0;
    private static final double MAX_PITY_MULTIPLIER = 5.0;

    private static final Map<UUID, Long> lastEventTick = new HashMap<>();
    private static final Map<UUID, Long> lastActionBreakTick = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        lastEventTick.remove(uuid);
        lastActionBreakTick.remove(uuid);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        lastEventTick.clear();
        lastActionBreakTick.clear();
    }

    public static double getTpsScaleFactor(ServerLevel server) {
        if (server == null)
            return 1.0;
        try {
            // Average milliseconds per tick; 50 ms or less means the server keeps 20 TPS, so no
            // boost.
            float avgMspt = server.getServer().getAverageTickTime();
            if (avgMspt <= 50.0f)
                return 1.0;

            // Example: 100 ms gives 10 TPS and a factor of 2. TPS is floored at 4, and the factor
            // is capped at 4, which is reached from 200 ms onward.
            double actualTps = Math.max(4.0, 1000.0 / avgMspt);
            return Math.min(4.0, 20.0 / actualTps);
        } catch (Exception e) {
            return 1.0;
        }
    }

    public static double getPityMultiplier(ServerLevel server, Player player) {
        if (player == null || server == null)
            return 1.0;
        UUID uuid = player.getUUID();
        long now = server.getGameTime();
        // A player with no recorded event defaults to now, so elapsed is 0 and pity cannot build
        // before their first success.
        long last = lastEventTick.getOrDefault(uuid, now);
        long elapsed = Math.max(0, now - last);

        if (elapsed <= PITY_DELAY_TICKS) {
            return 1.0;
        }

        // Example: 1500 ticks elapsed gives progress 0.5 and a multiplier of 3; the cap of 5 is
        // reached at 2400 ticks.
        double progress = (elapsed - PITY_DELAY_TICKS) / PITY_RAMP_TICKS;
        return 1.0 + Math.min(MAX_PITY_MULTIPLIER - 1.0, progress * (MAX_PITY_MULTIPLIER - 1.0));
    }

    public static boolean evaluate(ServerLevel server, Player player, double baseProb, double maxProb, String eventId) {
        if (server == null || player == null)
            return false;

        double dynProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        if (dynProb <= 0.0) return false;

        double tpsScale = getTpsScaleFactor(server);
        double pity = getPityMultiplier(server, player);
        // The product can exceed 1, in which case the roll below always succeeds.
        double finalProb = dynProb * tpsScale * pity;

        if (server.getRandom().nextDouble() < finalProb) {
            // Only a success records the tick, which resets pity for this player.
            lastEventTick.put(player.getUUID(), server.getGameTime());
            return true;
        }
        return false;
    }

    public static boolean evaluateBlockBreak(ServerLevel server, Player player, double baseProb, double maxProb, String eventId) {
        if (server == null || player == null)
            return false;

        UUID uuid = player.getUUID();
        long currentTick = server.getGameTime();
        Long lastBreak = lastActionBreakTick.get(uuid);

        // The gate applies only after a success, because the tick is stored only then; a success
        // at tick 100 blocks rolls through tick 119.
        if (lastBreak != null && currentTick < lastBreak + ACTION_THROTTLE_TICKS) {
            return false;
        }

        double dynProb = ChunkTensionProcedure.getDynamicProbability(server, player, baseProb, maxProb);
        if (dynProb <= 0.0) return false;

        double tpsScale = getTpsScaleFactor(server);
        double pity = getPityMultiplier(server, player);
        double finalProb = dynProb * tpsScale * pity;

        if (server.getRandom().nextDouble() < finalProb) {
            lastActionBreakTick.put(uuid, currentTick);
            // Also resets the shared pity timer, so a block-break success delays evaluate's bonus
            // too.
            lastEventTick.put(uuid, currentTick);
            return true;
        }
        return false;
    }

    public static long getTicksSinceLastEvent(ServerLevel server, Player player) {
        if (player == null || server == null)
            return 0;
        UUID uuid = player.getUUID();
        long now = server.getGameTime();
        // Returns 0 for a player who has never triggered an event.
        return Math.max(0, now - lastEventTick.getOrDefault(uuid, now));
    }

    public static long getCooldownRemaining(ServerLevel server, Player player) {
        return 0;
    }
}
