/*
 * Once a player's persistent data holds both origSpeed and origWalking, this counts 400 ticks and
 * then writes those values back to the player. It also reapplies f_19603_ from origJumpAmp and
 * origJumpDur when hadJumpEffect is set, plays a sound and deletes all the keys. Only the values
 * are read here; they are written elsewhere. The countdown lives in the static in-memory
 * RECOVERY_TIMERS map, keyed by player UUID, not in the saved data.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Phase3StabRecoveryProcedure {
    /**
     * 400 ticks, which is 20 seconds at the standard 20 ticks per second.
     */
    private static final int RECOVERY_DELAY = 20 * 20;
    /**
     * An entry is dropped on restore or on any tick where the keys are missing. It is kept while
     * the player does not tick, so a returning player resumes the count where it stopped.
     */
    private static final Map<UUID, Integer> RECOVERY_TIMERS = new ConcurrentHashMap<>();


    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.START) return;
        if (ev.player.m_9236_().f_46443_) return;
        if (!(ev.player instanceof ServerPlayer sp)) return;

        CompoundTag pd = ev.player.getPersistentData();
        UUID uuid = ev.player.m_20148_();

        // Restores the saved movement values once the countdown runs out
        if (pd.m_128441_("origSpeed") && pd.m_128441_("origWalking")) {
            // Worked count: the first tick stores 399, tick 399 stores 1, and tick 400 gives
            // ticksLeft 0, which triggers the restore.
            RECOVERY_TIMERS.putIfAbsent(uuid, RECOVERY_DELAY);
            int ticksLeft = RECOVERY_TIMERS.get(uuid) - 1;

            if (ticksLeft > 0) {
                RECOVERY_TIMERS.put(uuid, ticksLeft);
            } else {
                double origSpeed = pd.m_128459_("origSpeed");
                float  origWalking = pd.m_128457_("origWalking");
                ev.player.m_21051_(Attributes.f_22279_).m_22100_(origSpeed);
                ev.player.m_150110_().m_35948_(origWalking);
                sp.m_6885_();
                pd.m_128473_("origSpeed");
                pd.m_128473_("origWalking");
                // f_19603_ is passed to m_21195_ on every restore. Only players with hadJumpEffect
                // get a new instance, built from the saved duration and amplifier with both flags
                // false.
                ev.player.m_21195_(MobEffects.f_19603_);
                if (pd.m_128471_("hadJumpEffect")) {
                    int amp = pd.m_128451_("origJumpAmp");
                    int dur = pd.m_128451_("origJumpDur");
                    ev.player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19603_, dur, amp, false, false  
                    ));
                    pd.m_128473_("hadJumpEffect");
                    pd.m_128473_("origJumpAmp");
                    pd.m_128473_("origJumpDur");
                }
                ev.player.m_9236_().m_5594_(
                        null,
                        ev.player.m_20183_(),
                        SoundEvents.f_11689_.get(),
                        SoundSource.AMBIENT,
                        1f, 1f
                );
                RECOVERY_TIMERS.remove(uuid);
            }
        } else {
            // Because the entry is removed whenever the keys are gone, a later pair of keys starts
            // again from the full 400 ticks.
            RECOVERY_TIMERS.remove(uuid);
        }
    }
}
