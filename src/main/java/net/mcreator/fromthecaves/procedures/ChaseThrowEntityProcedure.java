/*
 * Every server tick, each FROMTHECAVESTHROW entity is sent walking toward the nearest player
 * within 64 blocks, but only while PhaseManagerProcedure reports phase 2 or 3. Nothing is stored
 * on the entity; the phase lookup alone decides whether the chase runs.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChaseThrowEntityProcedure {

    private static final double CHASE_SPEED = 0.7;

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        if (!(ev.getEntity() instanceof FROMTHECAVESTHROWEntity thr))
            return;
        if (thr.m_9236_().f_46443_)
            return; // server only

        // This cast relies on the client-side check above having returned first.
        ServerLevel world = (ServerLevel) thr.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(world);
        if (phase != 2 && phase != 3)
            return; // only active in phase 2 y 3

        Player player = world.m_45930_(thr, 64.0D);
        if (player == null)
            return;

        PathNavigation nav = thr.m_21573_();
        // The request is re-issued every tick, so the path keeps following a moving player.
        nav.m_5624_(player, CHASE_SPEED);
    }
}
