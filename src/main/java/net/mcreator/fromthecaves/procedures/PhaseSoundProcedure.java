package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge bus, so this runs for every player on every tick until the roll below
 * fails.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseSoundProcedure {
    /**
     * Both values are passed as bounds to the "PhaseSound" roll. Everything after that roll
     * happens only on a successful tick.
     */
    private static final double BASE_PROB = 0.000075; // 0.0075% per tick
    private static final double MAX_PROB = 0.0001; // 0.01%
    private static final double BLINDNESS_CHANCE = 0.25; // 25% chance to apply blindness when a sound triggers

    // small chance to attempt immediate hide spawn on sound trigger
    private static final double SPAWN_ON_SOUND_CHANCE = 0.01; // 1.0% per sound triggered

    // chance for each extra ambient sound to play alongside the cave sound
    private static final double SOUND_PROB = 0.125; // 12.5%

    /**
     * These keys resolve in the from_the_caves namespace. If a key has no registered sound, the
     * main sound is silent, but the extra sounds below still roll.
     */
    private static final String[] SOUND_KEYS = new String[] {
            "it_4","it_5","it_6","it_9","it_10","it_11","it_12","steps_1","it_13","it_14","it_15","it_16","it_18","it_19","it_20","it_21","it_22","it_23","it_24","it_25","it_26","it_27","it_28","lava","water2","stonebreaking","stonesteps","faststeps","spikebroken"
    };

    // mob-related ambient sounds
    private static final String[] MOB_SOUND_KEYS = new String[] {
        "entity.zombie.step","entity.zombie.ambient","entity.zombie.hurt","entity.zombie.death",
        "entity.creeper.hurt","entity.creeper.death","entity.creeper.primed",
        "entity.skeleton.step","entity.skeleton.ambient","entity.skeleton.hurt","entity.skeleton.death",
        "entity.enderman.stare","entity.enderman.ambient","entity.enderman.hurt","entity.enderman.death","entity.enderman.teleport","entity.enderman.scream"
    };

    private static final float MOB_SOUND_VOLUME = 0.25f;
    // soul sand ambient volume
    private static final float SOUL_SAND_VOLUME = 0.4f;
    // when we play a mob-sound it should be between these distances from the player
    private static final double MOB_SOUND_MIN_DIST = 6.0;
    private static final double MOB_SOUND_MAX_DIST = 12.0;

    // soul sand max distance
    private static final double SOUL_SAND_MAX_DIST = 6.0;

    // helper: generate a play position near the player (so the player hears it but not right on top)
    private static double[] nearPlayPos(Player player) {
        // A uniform angle and a 3..5 radius place the sound on a ring around the player. For
        // example, angle 0 and dist 4 gives x+4, z+0, with height varying by -1..1.
        double angle = Math.random() * Math.PI * 2.0;
        double dist = 3.0 + Math.random() * 2.0; // 3..5 blocks away
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 2.0 - 1.0); // -1..1
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[] { x, y, z };
    }

    // helper: generate a play position between minDist..maxDist blocks away from player
    private static double[] farPlayPos(Player player, double minDist, double maxDist) {
        double angle = Math.random() * Math.PI * 2.0;
        // Distance is uniform in minDist..maxDist, so 6 and 12 with a draw of 0.5 gives 9 blocks.
        // Callers must pass maxDist >= minDist.
        double dist = minDist + Math.random() * (maxDist - minDist);
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 4.0 - 2.0); // vary vertical a bit
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[] { x, y, z };
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // END only, so each player gets one roll per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_()) return;
        ServerLevel world = (ServerLevel) player.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(world);
        // Phases 0 to 2 play sounds here, while the projectile attack only runs in phases 1 and 2.
        if (!(phase == 0 || phase == 1 || phase == 2)) return;

        // only underground
        if (player.m_20186_() >= 50) return;

        if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "PhaseSound")) return;

        // pick one sound
        int idx = (int) (Math.random() * SOUND_KEYS.length);
        ResourceLocation loc = new ResourceLocation("from_the_caves", SOUND_KEYS[idx]);
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(loc);
        if (sound != null) {
            double[] pos = nearPlayPos(player);
            world.m_6263_(null, pos[0], pos[1], pos[2], sound, SoundSource.AMBIENT, 0.5f,
                    ConfigScreenConfiguration.getCaveAmbientPitch());
        }

        // chance to also play a mob-related vanilla sound
        if (Math.random() < SOUND_PROB) {
            // This is the first of eight extras, and each rolls 12.5% independently. Several can
            // play in one trigger, and none plays with chance 0.875^8, about 0.34.
            int mobIdx = (int) (Math.random() * MOB_SOUND_KEYS.length);
            ResourceLocation mobLoc = new ResourceLocation("minecraft", MOB_SOUND_KEYS[mobIdx]);
            SoundEvent mobSound = ForgeRegistries.SOUND_EVENTS.getValue(mobLoc);
            if (mobSound != null) {
                double[] mobPos = farPlayPos(player, MOB_SOUND_MIN_DIST, MOB_SOUND_MAX_DIST);
                // slight pitch variance so it feels natural
                float pitch = 0.85f + (float) (Math.random() * 0.3);
                world.m_6263_(null, mobPos[0], mobPos[1], mobPos[2], mobSound, SoundSource.AMBIENT, MOB_SOUND_VOLUME, pitch);
            }
        }

        // configured cave ambient sound with 12.5% chance, 3..6 blocks away
        if (Math.random() < SOUND_PROB) {
            // use configured cave ambient resource
            ResourceLocation caveLoc = net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration.getCaveAmbientLocation();
            SoundEvent caveSound = ForgeRegistries.SOUND_EVENTS.getValue(caveLoc);
            if (caveSound != null) {
                // Uses 3..6 blocks, with SOUL_SAND_MAX_DIST as the upper bound. Each extra sound
                // draws its own position.
                double[] cavePos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // Pitch ranges from 0.9 to 1.1.
                float cavePitch = 0.9f + (float) (Math.random() * 0.2);
                world.m_6263_(null, cavePos[0], cavePos[1], cavePos[2], caveSound, SoundSource.AMBIENT, SOUL_SAND_VOLUME, cavePitch);
            }
        }

        // additional configured cave ambient sound at the same chance
        if (Math.random() < SOUND_PROB) {
            // use configured cave ambient resource again for consistent behavior
            ResourceLocation caveLoc2 = net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration.getCaveAmbientLocation();
            SoundEvent caveSound2 = ForgeRegistries.SOUND_EVENTS.getValue(caveLoc2);
            if (caveSound2 != null) {
                double[] cavePos2 = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // fixed pitch 0.5
                world.m_6263_(null, cavePos2[0], cavePos2[1], cavePos2[2], caveSound2, SoundSource.AMBIENT, SOUL_SAND_VOLUME, 0.5f);
            }
        }

        // respawn anchor ambient sound with 12.5% chance per triggered sound
        if (Math.random() < SOUND_PROB) {
            ResourceLocation raLoc = new ResourceLocation("minecraft", "block.respawn_anchor.ambient");
            SoundEvent raSound = ForgeRegistries.SOUND_EVENTS.getValue(raLoc);
            if (raSound != null) {
                // play a bit closer than mob sounds so it's audible near the player
                double[] raPos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // Volume 0.25 and pitch 1.0 are fixed; only the position varies.
                world.m_6263_(null, raPos[0], raPos[1], raPos[2], raSound, SoundSource.AMBIENT, 0.25f, 1.0f);
            }
        }

        // warden nearby_closer ambient with 12.5% chance per triggered sound
        if (Math.random() < SOUND_PROB) {
            ResourceLocation wcLoc = new ResourceLocation("minecraft", "entity.warden.nearby_closer");
            SoundEvent wcSound = ForgeRegistries.SOUND_EVENTS.getValue(wcLoc);
            if (wcSound != null) {
                double[] wcPos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // quiet and very low pitch
                world.m_6263_(null, wcPos[0], wcPos[1], wcPos[2], wcSound, SoundSource.AMBIENT, 0.15f, 0.1f);
            }
        }

        // warden nearby_closest ambient with 12.5% chance per triggered sound
        if (Math.random() < SOUND_PROB) {
            ResourceLocation wclLoc = new ResourceLocation("minecraft", "entity.warden.nearby_closest");
            SoundEvent wclSound = ForgeRegistries.SOUND_EVENTS.getValue(wclLoc);
            if (wclSound != null) {
                double[] wclPos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // Same volume, pitch and distance range as the nearby_closer sound above.
                world.m_6263_(null, wclPos[0], wclPos[1], wclPos[2], wclSound, SoundSource.AMBIENT, 0.15f, 0.1f);
            }
        }

        // basalt deltas mood ambient with 12.5% chance per triggered sound
        if (Math.random() < SOUND_PROB) {
            ResourceLocation bdLoc = new ResourceLocation("minecraft", "ambient.basalt_deltas.mood");
            SoundEvent bdSound = ForgeRegistries.SOUND_EVENTS.getValue(bdLoc);
            if (bdSound != null) {
                double[] bdPos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // pitch 0.4
                world.m_6263_(null, bdPos[0], bdPos[1], bdPos[2], bdSound, SoundSource.AMBIENT, 0.25f, 0.4f);
            }
        }

        // crimson forest additions ambient with 12.5% chance per triggered sound
        if (Math.random() < SOUND_PROB) {
            ResourceLocation cfLoc = new ResourceLocation("minecraft", "ambient.crimson_forest.additions");
            SoundEvent cfSound = ForgeRegistries.SOUND_EVENTS.getValue(cfLoc);
            if (cfSound != null) {
                double[] cfPos = farPlayPos(player, 3.0, SOUL_SAND_MAX_DIST);
                // pitch 0.5 and slightly louder
                world.m_6263_(null, cfPos[0], cfPos[1], cfPos[2], cfSound, SoundSource.AMBIENT, 0.35f, 0.5f);
            }
        }

        // small chance to attempt spawning a hide-person immediately on sound
        if (Math.random() < SPAWN_ON_SOUND_CHANCE && player instanceof ServerPlayer sp) {
            // Errors from the immediate spawn are swallowed, so they never stop the blindness roll
            // or the rest of the tick.
            try {
                net.mcreator.fromthecaves.procedures.HideSpawnProcedure.trySpawnImmediate(world, sp);
            } catch (Throwable ignored) {}
        }

        // chance to briefly blind the player when a sound triggers
        if (Math.random() < BLINDNESS_CHANCE && player instanceof ServerPlayer sp2) {
            // The effect lasts 40 ticks, which is 2 seconds at 20 ticks per second, at amplifier
            // 0. It is rolled separately from the spawn attempt, so both can happen on the same
            // trigger.
            sp2.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        }
    }
}
