/*
 * Raises the phase to 2 once a player has spent enough time in total at or below y 55. Each
 * server-side player tick updates two values in the player's persistent data: the game time at
 * which the current stay below 55 began, and the ticks from finished stays. The open stay plus the
 * finished total is compared with REQUIRED_UNDER55_TICKS.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerYPhaseTransitionProcedure {

    /**
     * 12 * 60 * 50 = 36000 ticks.
     */
    private static final long REQUIRED_UNDER55_TICKS = 12 * 60 * 50L;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer)) return;

        CompoundTag data = player.getPersistentData();

        long now = player.m_9236_().m_46467_();
        long accumulated = data.m_128454_("under55AccumulatedTicks");
        long sessionStart = data.m_128454_("under55SessionStartTick");

        double y = player.m_20186_();

        if (y <= 55.0) {
            // A start tick of 0 marks no open stay, so the start is recorded only once per stay.
            if (sessionStart == 0L) {
                data.m_128356_("under55SessionStartTick", now);
            }
        } else {
            if (sessionStart != 0L) {
                // Example: a stay from tick 1000 to tick 5000 adds 4000 ticks and then closes the
                // stay.
                accumulated += (now - sessionStart);
                data.m_128356_("under55AccumulatedTicks", accumulated);
                data.m_128356_("under55SessionStartTick", 0L);
                sessionStart = 0L;
            }
        }

        // The open stay counts toward the total at once, so the threshold can be crossed while the
        // player is still below 55.
        long inSession = (sessionStart == 0L) ? 0L : now - sessionStart;
        long totalBelow55 = accumulated + inSession;

        if (totalBelow55 >= REQUIRED_UNDER55_TICKS) {
            // Any phase below 2 is raised to 2 once the total is reached. The counters
            // are cleared only when that change happens; if the phase is already 2 or higher they
            // keep growing.
            if (PhaseManagerProcedure.getCurrentPhase(player.m_9236_()) < 2) {
                PhaseManagerProcedure.setManualPhase(player.m_9236_(), 2);

                data.m_128473_("under55AccumulatedTicks");
                data.m_128473_("under55SessionStartTick");
            }
        }
    }
}
