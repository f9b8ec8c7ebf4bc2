/*
 * At the end of each player tick, while getCurrentPhase reports 2, this looks for
 * FROMTHECAVES2WINDOWEntity mobs tagged glassSpawn near the player and reacts when one enters the
 * player's view. The glassTriggered and glassTriggerTime keys in each mob's persistent data carry
 * state between ticks and between players. On the first sighting, the player gets a sound and an
 * effect. From 20 ticks later, the mob is passed to m_146870_.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2WINDOWEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GlassMobTriggerProcedure {
    /**
     * 0.866 is about cos 30°, so when both vectors have length 1, dot > FOV_DOT accepts mobs
     * within roughly 30° of the look direction.
     */
    private static final double      FOV_DOT = 0.866D;  
    private static final int         RADIUS  = 10;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_())
            return;
        if (PhaseManagerProcedure.getCurrentPhase(player.m_9236_()) != 2)
            return;

        // A level that passed the checks above but is not a ServerLevel would make this cast throw
        // ClassCastException.
        ServerLevel level = (ServerLevel) player.m_9236_();
        Vec3 look = player.m_20154_();
        var box = player.m_20191_().m_82400_(RADIUS);

        List<FROMTHECAVES2WINDOWEntity> mobs = level.m_6443_(
                FROMTHECAVES2WINDOWEntity.class,
                box,
                e -> e.getPersistentData().m_128471_("glassSpawn")
        );

        for (FROMTHECAVES2WINDOWEntity mob : mobs) {
            CompoundTag nbt = mob.getPersistentData();

            // Triggers when the mob is within the player's view cone
            Vec3 eye   = player.m_20299_(1f);
            Vec3 toMob = Vec3.m_82512_(mob.m_20183_()).m_82546_(eye).m_82541_();
            double dot = look.m_82526_(toMob);
            // glassTriggered is stored on the mob, so once any nearby player sets it, players who
            // look later get no sound or effect from that mob.
            if (!nbt.m_128471_("glassTriggered") && dot > FOV_DOT) {
                level.m_5594_(
                        null,
                        player.m_20183_(),
                        SoundEvents.f_11689_.get(),
                        SoundSource.PLAYERS,
                        1f,
                        1f
                );
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19610_,
                        60, 0
                ));
                nbt.m_128379_("glassTriggered", true);
                nbt.m_128356_("glassTriggerTime", level.m_46467_());
            }

            // This also runs on the trigger tick, when 0 ticks have passed. The mob is only
            // removed during the tick of a nearby phase-2 player, once at least 20 ticks separate
            // it from glassTriggerTime.
            if (nbt.m_128471_("glassTriggered")) {
                long triggerTime = nbt.m_128454_("glassTriggerTime");
                if (level.m_46467_() - triggerTime >= 20L) {
                    mob.m_146870_();
                }
            }
        }
    }
}
