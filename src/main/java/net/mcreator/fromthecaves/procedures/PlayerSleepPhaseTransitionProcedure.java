/*
 * Counts sleep events per dimension while PhaseManagerProcedure reports phase 2, and sets phase 3
 * once a dimension's count reaches SLEEPS_FOR_PHASE3. The counts live in a static in-memory map,
 * so every player in one dimension adds to the same total.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerSleepPhaseTransitionProcedure {

    /**
     * Keyed by the dimension's id string; entries are only ever raised, never removed, and start
     * empty each time the class is loaded.
     */
    private static final Map<String, Integer> sleepCountMap = new HashMap<>();

    private static final int SLEEPS_FOR_PHASE3 = 21462735;

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();

        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer)) return;

        ServerLevel world = (ServerLevel) player.m_9236_();

        if (PhaseManagerProcedure.getCurrentPhase(world) != 2) return;

        String dimId = world.m_46472_().m_135782_().toString();
        // A dimension with no entry starts at 0, so its first counted sleep stores 1.
        int count = sleepCountMap.getOrDefault(dimId, 0) + 1;
        sleepCountMap.put(dimId, count);

        if (count >= SLEEPS_FOR_PHASE3) {
            PhaseManagerProcedure.setManualPhase(world, 3);
        }
    }
}
