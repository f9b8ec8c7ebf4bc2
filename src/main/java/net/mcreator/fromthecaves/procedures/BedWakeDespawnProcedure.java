/*
 * When a player wakes on the server, this handler reads the UUID stored under sleepMobUUID in the
 * player's persistent data. If that UUID names a FROMTHECAVES2BEDEntity, it applies an effect to
 * the player, plays the cave ambient sound at the mob and calls m_146870_ on it. The stored id is
 * then cleared.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVES2BEDEntity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BedWakeDespawnProcedure {
    /**
     * This is the effect duration in ticks: 100 ticks is 5 seconds at the standard 20 ticks per
     * second.
     */
    private static final int BLIND_TICKS = 100;

    @SubscribeEvent
    public static void onPlayerWake(PlayerWakeUpEvent ev) {
        if (!(ev.getEntity() instanceof Player)) return;
        Player player = ev.getEntity();
        Level level = player.m_9236_();
        if (!(level instanceof ServerLevel server)) return;

        // This handler acts only in phase 2, where BedSleepSpawnProcedure spawns the phase-2 bed mob.
        // In any other phase it returns here, so the stored id stays for a later wake.
        if (PhaseManagerProcedure.getCurrentPhase(server) != 2) return;

        // With no stored id there is nothing to act on, and the key is left untouched.
        if (!player.getPersistentData().m_128441_("sleepMobUUID")) return;
        UUID mobId = player.getPersistentData().m_128342_("sleepMobUUID");
        var ent = server.m_8791_(mobId);
        // The lookup can miss, for example when the mob is no longer in the level. In that case
        // none of the effect, sound or mob call runs, and only the key is cleared below.
        if (ent instanceof FROMTHECAVES2BEDEntity mob) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, BLIND_TICKS, 0, false, true));

            SoundEvent snd = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ambient.cave"));
            if (snd != null) {
                server.m_6263_(null,
                        mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        snd,
                        SoundSource.AMBIENT,
                        1.0f, 0.9f);
            }

            mob.m_146870_();
        }

        player.getPersistentData().m_128473_("sleepMobUUID");
    }
}
