/*
 * Plays random unsettling sounds near players and sometimes follows them with a hide spawn or
 * brief blindness. On the server at the end of each player tick, only in phases 0 to 2 and above
 * height 50, a dynamic probability roll gates everything. A passing roll plays one mod sound 3 to
 * 5 blocks away. It then makes separate rolls for a distant vanilla mob sound, a
 * HideSpawnProcedure spawn attempt and blindness, and any combination of these can fire on the
 * same tick.
 */
package net.mcreator.fromthecaves.procedures;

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

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SoundsOutProcedure {
    /**
     * Lower and upper per-tick chances passed to ChunkTensionProcedure.rollDynamicProbability
     * under the SoundsOut key.
     */
    private static final double BASE_PROB = 0.000055D;
    private static final double MAX_PROB  = 0.000085D;
    private static final double BLINDNESS_CHANCE = 0.05D; // chance for blindness on sound play
    private static final double SPAWN_ON_SOUND_CHANCE = 0.07D; // chance to attempt a hide spawn when a sound plays
    // keys -> resource locations
    private static final String[] SOUND_KEYS = {
        "heartbeat",
        "lava",
        "water2",
        "fall",
        "singlewood",
        "singlegrass",
        "watersplash",
        "grab",
        "twowood"
    };

    // sound keys mimic vanilla sounds
    private static final String[] MOB_SOUND_KEYS = {
        "entity.zombie.step",
        "entity.zombie.ambient",
        "entity.zombie.hurt",
        "entity.zombie.death",
        "entity.creeper.hurt",
        "entity.creeper.death",
        "entity.creeper.primed",
        "entity.skeleton.step",
        "entity.skeleton.ambient",
        "entity.skeleton.hurt",
        "entity.skeleton.death",
        "entity.enderman.stare",
        "entity.enderman.ambient",
        "entity.enderman.hurt",
        "entity.enderman.death",
        "entity.enderman.teleport",
        "entity.enderman.scream"
    };

    /**
     * Mob sounds play quietly, at 0.25 volume, somewhere 6 to 12 blocks from the player.
     */
    private static final float MOB_SOUND_VOLUME = 0.25f;
    private static final double MOB_SOUND_MIN_DIST = 6.0D;
    private static final double MOB_SOUND_MAX_DIST = 12.0D;

    /**
     * Picks a random point 3 to 5 blocks from the player horizontally and within 1 block up or
     * down; for example, angle 0 and distance 4 gives x + 4 with z unchanged.
     */
    private static double[] nearPlayPos(Player player) {
        double angle = Math.random() * Math.PI * 2;
        double dist = 3 + Math.random() * 2;
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 2 - 1);
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[]{x, y, z};
    }

    /**
     * Same scheme as nearPlayPos with a caller-chosen distance range and a vertical spread of up
     * to 2 blocks either way.
     */
    private static double[] farPlayPos(Player player, double minDist, double maxDist) {
        double angle = Math.random() * Math.PI * 2;
        double dist = minDist + Math.random() * (maxDist - minDist);
        double x = player.m_20185_() + Math.cos(angle) * dist;
        double y = player.m_20186_() + (Math.random() * 4 - 2);
        double z = player.m_20189_() + Math.sin(angle) * dist;
        return new double[]{x, y, z};
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player player = ev.player;
        // Client copies of the level return here, which makes the ServerLevel cast valid.
        if (player.m_9236_().m_5776_()) return;
        ServerLevel world = (ServerLevel) player.m_9236_();

        int phase = PhaseManagerProcedure.getCurrentPhase(world);
        // Phases 0, 1 and 2 pass, and the height check then limits the handler to players above Y
        // 50.
        if (phase < 0 || phase > 2) return;

        if (player.m_20186_() <= 50) return;
        if (!ChunkTensionProcedure.rollDynamicProbability(world, player, BASE_PROB, MAX_PROB, "SoundsOut")) return;

        // pick a random sound
        int idx = (int)(Math.random() * SOUND_KEYS.length);
        ResourceLocation loc = new ResourceLocation("from_the_caves", SOUND_KEYS[idx]);
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(loc);
        if (sound != null) {
            double[] pos = nearPlayPos(player);
            world.m_6263_(null, pos[0], pos[1], pos[2], sound, SoundSource.AMBIENT, 0.5f, 1.0f);
        }

        // 35% chance play a distant vanilla mob sound (6–12 blocks)
        if (Math.random() < 0.35) {
            int mobIdx = (int)(Math.random() * MOB_SOUND_KEYS.length);
            ResourceLocation mobLoc = new ResourceLocation("minecraft", MOB_SOUND_KEYS[mobIdx]);
            SoundEvent mobSound = ForgeRegistries.SOUND_EVENTS.getValue(mobLoc);
            if (mobSound != null) {
                double[] mobPos = farPlayPos(player, MOB_SOUND_MIN_DIST, MOB_SOUND_MAX_DIST);
                // The mob sound's pitch varies from 0.85 up to 1.15.
                float pitch = 0.85f + (float)(Math.random() * 0.3);
                world.m_6263_(null, mobPos[0], mobPos[1], mobPos[2], mobSound, SoundSource.AMBIENT, MOB_SOUND_VOLUME, pitch);
            }
        }

        // roll chance to attempt a hide spawn when ANY sound like this plays
        if (Math.random() < SPAWN_ON_SOUND_CHANCE && player instanceof ServerPlayer sp) {
            // attempt immediate spawn
            try {
                // This 7% roll is made whether or not any sound actually played this tick; any
                // throwable from the spawn attempt is swallowed so the tick handler continues.
                HideSpawnProcedure.trySpawnImmediate(world, sp);
            } catch (Throwable t) {
                // swallow any error so it doesn't crash the event loop
            }
        }

        // small random blindness
        if (Math.random() < BLINDNESS_CHANCE && player instanceof ServerPlayer sp) {
            // A 5% roll, separate from the others, gives 40 ticks of blindness without particles.
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        }
    }
}
