/*
 * Counts attacks on either of two mob types in each mob's persistent data, on the server only.
 * When a count reaches five, it sends each player that server.m_6907_() returns packets stopping
 * three mod sounds in the hostile category. It then removes the counter so that the next five
 * attacks do the same.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModSounds;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StopBProcedure {

    /**
     * Number of counted attacks that triggers the stop and resets the count.
     */
    private static final int ATTACKS_TO_STOP = 5;

    @SubscribeEvent
    public static void onMobAttacked(LivingAttackEvent event) {
        LivingEntity ent = event.getEntity();

        if (!(ent instanceof FROMTHECAVES3STABEntity) && !(ent instanceof FROMTHECAVESTHROWEntity))
            return;

        // Events raised for the client world return here.
        if (ent.m_9236_().m_5776_()) return;
        if (!(ent.m_9236_() instanceof ServerLevel server)) return;

        CompoundTag data = ent.getPersistentData();
        // The counter lives on the entity, so each mob counts only its own attacks; the fifth
        // attack turns 4 into 5 and fires the stop.
        int hits = data.m_128451_("attackHits") + 1;
        data.m_128405_("attackHits", hits);

        if (hits >= ATTACKS_TO_STOP) {
            ResourceLocation appearRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.APPEAR_1.get());
            ResourceLocation stabbingRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.STABBING.get());
            ResourceLocation throwRL = ForgeRegistries.SOUND_EVENTS.getKey(FromTheCavesModSounds.THROW.get());

            for (ServerPlayer player : server.m_6907_()) {
                // Each packet names one sound and the HOSTILE source, so only that sound in that
                // category is stopped.
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(appearRL, SoundSource.HOSTILE));
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(stabbingRL, SoundSource.HOSTILE));
                player.f_8906_.m_9829_(new ClientboundStopSoundPacket(throwRL, SoundSource.HOSTILE));
            }

            // Removing the key, instead of leaving it at 5, is what lets the count start over.
            data.m_128473_("attackHits");
        }
    }
}
