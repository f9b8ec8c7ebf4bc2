/*
 * Gives each player a small per-tick chance of triggering BreakStoneBlocksProcedure at their own
 * position. On the END phase of every player tick, it requires a phase of 0 to 3 from
 * PhaseManagerProcedure, a Y below 45, and a passing ChunkTensionProcedure roll between BASE_PROB
 * and MAX_PROB. BreakStoneBlocksProcedure then makes its own roll before it breaks anything.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BreakStoneOnPlayerTickProcedure {
    /**
     * Per-tick chance bounds: at 0.00005 and 20 ticks a second, the first roll passes about once
     * per 20000 ticks, roughly 1000 seconds of eligible play.
     */
    private static final double BASE_PROB = 0.00005;
    private static final double MAX_PROB = 0.000055;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases; keeping only END runs the check once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;
        execute(event.player.m_9236_(), event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(), event.player);
    }

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Non-player entities are ignored, since the tension roll and the break both need a
        // Player.
        if (!(entity instanceof Player player)) return;
        if (!(world instanceof Level level) || level.m_5776_()) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 0 && phase != 1 && phase != 2 && phase != 3) return;
        if (y >= 45) return; // Only below Y 45

        // --- ChunkTension-based probability ---
        if (!ChunkTensionProcedure.rollDynamicProbability(
            (ServerLevel) level, player, BASE_PROB, MAX_PROB)) {
            return;
        }

        BreakStoneBlocksProcedure.execute(world, x, y, z, player);
    }
}
