/*
 * Gives a timed ink status to a player hit by a snowball whose persistent data carries is_ink_sac,
 * and deals damage while it lasts. onProjectileHit writes inked_until, is_inked and
 * ink_last_damage into the player's persistent data, sends the end tick to that player in an
 * InkStatusSyncPacket, and spawns particles and a sound. onLivingTick reads the same three keys
 * each server tick, deals damage every 40 ticks and removes the keys once the end tick is reached.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.init.FromTheCavesModParticleTypes;
import net.mcreator.fromthecaves.network.InkStatusSyncPacket;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class InkSacProjectileHitProcedure {

    /**
     * Any other projectile, or a snowball without the flag, is left alone. A flagged snowball is
     * removed on every impact, whether it hit a player, another entity or a block.
     */
    @SubscribeEvent
    public static void onProjectileHit(ProjectileImpactEvent event) {

        if (event.getProjectile() instanceof Snowball snowball) {

            CompoundTag projectileData = snowball.getPersistentData();

            // Only apply logic to Ink Sac balls
            if (!projectileData.m_128471_("is_ink_sac")) return;

            // --- Apply Ink status if the hit entity is a Player ---
            if (event.getRayTraceResult() instanceof EntityHitResult entityHit) {

                if (entityHit.m_82443_() instanceof Player player) {

                    CompoundTag playerData = player.getPersistentData();
                    // Taken from the player's level game time, the same clock onLivingTick
                    // compares against, so the end tick is 200 ticks (10 seconds) later.
                    long now = player.m_9236_().m_46467_();

                    // 10-second ink effect (server time)
                    long until = now + 200L;

                    // Store server state
                    playerData.m_128356_("inked_until", until);
                    playerData.m_128379_("is_inked", true);
                    playerData.m_128356_("ink_last_damage", now);

                    // Sync to client
                    if (player instanceof ServerPlayer serverPlayer) {
                        // A failed send is only printed, so the server-side ink state stays set
                        // even when the client is not told.
                        try {
                            FromTheCavesMod.PACKET_HANDLER.send(
                                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                                    new InkStatusSyncPacket(until)
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // --- VISUAL EFFECT ON HIT ---
                    if (player.m_9236_() instanceof ServerLevel server) {

                        // Ink burst
                        server.m_8767_(
                                ParticleTypes.f_123765_,  // ink
                                player.m_20185_(),
                                player.m_20186_() + 1.0,
                                player.m_20189_(),
                                60,   // many particles for the “burst”
                                0.9, 1.3, 0.9,
                                0.25  // spread speed
                        );

                        // Custom ink particles
                        server.m_8767_(
                                FromTheCavesModParticleTypes.INK.get(),
                                player.m_20185_(),
                                player.m_20186_() + 1.0,
                                player.m_20189_(),
                                30,
                                0.8, 1.2, 0.8,
                                0.15
                        );

                        // Hit sound
                        server.m_5594_(
                                null,
                                player.m_20183_(),
                                SoundEvents.f_12441_,
                                SoundSource.NEUTRAL,
                                1.2F,
                                0.9F
                        );
                    }
                }
            }

            // --- Visual effect at projectile impact ---
            if (snowball.m_9236_() instanceof ServerLevel server) {

                // Particles at the snowball's own position, so a block impact also shows the ink
                // burst.
                Vec3 pos = snowball.m_20182_();

                // Ink burst at impact point
                server.m_8767_(
                        ParticleTypes.f_123765_,
                        pos.f_82479_,
                        pos.f_82480_,
                        pos.f_82481_,
                        25,
                        0.5, 0.5, 0.5,
                        0.15
                );

                // Custom ink particles
                server.m_8767_(
                        FromTheCavesModParticleTypes.INK.get(),
                        pos.f_82479_,
                        pos.f_82480_,
                        pos.f_82481_,
                        15,
                        0.6, 0.6, 0.6,
                        0.10
                );
            }

            // Remove the Ink Sac projectile
            snowball.m_146870_();
        }
    }


    /**
     * Receives every living entity's tick, but only server-side players are processed. Expiry is
     * checked before damage, so no pulse lands on the tick the effect ends.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {

        if (event.getEntity() instanceof Player player) {

            if (player.m_9236_().f_46443_) return; // client skip

            CompoundTag pd = player.getPersistentData();
            long now = player.m_9236_().m_46467_();

            // If not ink affected -> do nothing
            if (!pd.m_128471_("is_inked")) return;

            long inkedUntil = pd.m_128454_("inked_until");

            // ----------------------------------------------------------
            // 1. END INK EFFECT IF TIME PASSED
            // ----------------------------------------------------------
            if (now >= inkedUntil) {
                pd.m_128379_("is_inked", false);
                pd.m_128473_("inked_until");
                pd.m_128473_("ink_last_damage");
                return;
            }

            // ----------------------------------------------------------
            // 2. DAMAGE EVERY 2 SECONDS (40 ticks)
            // ----------------------------------------------------------
            long lastDamage = pd.m_128454_("ink_last_damage");

            // Measured from the last pulse, or from the hit tick for the first one, so pulses fall
            // every 40 ticks (2 seconds) while the effect lasts.
            if (now - lastDamage >= 40L) {

                // Apply ink damage
                player.m_6469_(player.m_269291_().m_269425_(), 0.5F);

                // Update last damage time
                pd.m_128356_("ink_last_damage", now);

                // Visual effect on ticking damage
                if (player.m_9236_() instanceof ServerLevel server) {

                    // Ink particles
                    server.m_8767_(
                            ParticleTypes.f_123765_,
                            player.m_20185_(),
                            player.m_20186_() + 0.5,
                            player.m_20189_(),
                            6,
                            0.3, 0.5, 0.3,
                            0.06
                    );

                    // Custom ink particles
                    server.m_8767_(
                            FromTheCavesModParticleTypes.INK.get(),
                            player.m_20185_(),
                            player.m_20186_() + 0.6,
                            player.m_20189_(),
                            3,
                            0.3, 0.4, 0.3,
                            0.04
                    );
                }
            }
        }
    }
}
