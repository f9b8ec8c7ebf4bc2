/*
 * Moves each cross demon on the server level after a player comes near, using a start tick kept in
 * the demon's persistent data. The first time the smallest m_20280_ result over all server players
 * is at most 150, the current game time is stored as the start tick. For the next 100 ticks the
 * demon is moved by a fixed vector each tick, then m_146870_ is called on it.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCROSSDEMONEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CrossDemonForceProcedure {
    private static final double TRIGGER_DIST_SQ = 150.0;
    private static final long FORCE_DURATION = 100;

    @SubscribeEvent
    public static void onDemonTick(LivingEvent.LivingTickEvent event) {
        LivingEntity ent = event.getEntity();
        if (!(ent instanceof FROMTHECAVESCROSSDEMONEntity demon))
            return;
        Level level = demon.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel server))
            return;

        demon.m_20242_(true);

        CompoundTag nbt = demon.getPersistentData();
        long now = server.m_46467_();
        // -1 marks that the push has not been started yet
        if (!nbt.m_128441_("forceStartTick"))
            nbt.m_128356_("forceStartTick", -1L);
        long startTick = nbt.m_128454_("forceStartTick");

        // Starting at Double.MAX_VALUE means that with no players the threshold test fails, so the
        // push never starts.
        double minDistSq = Double.MAX_VALUE;
        for (ServerPlayer player : server.m_6907_()) {
            double dsq = demon.m_20280_(player);
            if (dsq < minDistSq)
                minDistSq = dsq;
        }

        // The start tick is written only once, so players coming near again later do not restart
        // the timer.
        if (startTick < 0L && minDistSq <= TRIGGER_DIST_SQ) {
            nbt.m_128356_("forceStartTick", now);
            startTick = now;
        }

        // Push along +X for a fixed number of ticks, then remove the demon
        if (startTick >= 0L) {
            long elapsed = now - startTick;
            // Example: with a start at tick 1000, the move runs on ticks 1000 through 1099, and
            // m_146870_ is called from tick 1100 on.
            if (elapsed < FORCE_DURATION) {
                demon.m_6478_(MoverType.SELF,
                        new Vec3(1.0, 0.0, 0.0));
            } else {
                demon.m_146870_();
            }
        }
    }
}
