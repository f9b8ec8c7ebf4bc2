/*
 * Adds client-side storm effects each tick while an entity of type FROMTHECAVESSKY is within a
 * 240-block cube around the player. The tick handler repeats that search and sets skyMobNearby.
 * When an entity is found, it calls spawnBloodRain and may play an ambient sound. spawnBloodRain
 * scatters rain particles around the player and snaps them to the ground surface when they fall
 * outside a 25-block band. It also adds occasional drifting, splash and upward particles, plus
 * rare bursts of flash particles. All randomness comes from the level's own random source.
 */
package net.mcreator.fromthecaves.client;

import java.util.List;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class SkyStormParticles {

    private static final double DETECTION_RADIUS = 120.0;
    private static final int RAIN_PARTICLE_RADIUS = 35;
    /**
     * Number of main rain particles spawned per tick while the entity is in range.
     */
    private static final int RAIN_DENSITY = 8;
    
    private static boolean skyMobNearby = false;
    /**
     * Ticks left before another sound may be tried. It only counts down on ticks where the entity
     * is in range, because the handler returns earlier otherwise.
     */
    private static int soundCooldown = 0;

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        Player player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;

        AABB searchBox = new AABB(
            player.m_20185_() - DETECTION_RADIUS, player.m_20186_() - DETECTION_RADIUS, player.m_20189_() - DETECTION_RADIUS,
            player.m_20185_() + DETECTION_RADIUS, player.m_20186_() + DETECTION_RADIUS, player.m_20189_() + DETECTION_RADIUS
        );

        List<Entity> nearbyEntities = level.m_6249_((Entity) null, searchBox, entity ->
            entity.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESSKY.get())
        );

        skyMobNearby = !nearbyEntities.isEmpty();

        if (!skyMobNearby) return;

        spawnBloodRain(level, player);

        // Once the cooldown reaches zero, each tick has a 5% chance to play the sound. A play
        // resets the cooldown to 40–99 ticks and places the sound up to 10 blocks off the player
        // on each horizontal axis.
        if (soundCooldown > 0) {
            soundCooldown--;
        } else if (level.f_46441_.m_188501_() < 0.05F) {
            soundCooldown = 40 + level.f_46441_.m_188503_(60);
            level.m_7785_(
                player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 20,
                player.m_20186_(),
                player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 20,
                SoundEvents.f_12541_,
                SoundSource.WEATHER, 
                0.5F, 1.0F, false
            );
        }
    }

    private static void spawnBloodRain(ClientLevel level, Player player) {
        for (int i = 0; i < RAIN_DENSITY; i++) {
            // The spawn point lies within ±35 of the player on x and z, and 10 to 25 above the
            // player's height.
            double px = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * RAIN_PARTICLE_RADIUS * 2;
            double pz = player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * RAIN_PARTICLE_RADIUS * 2;
            double py = player.m_20186_() + 10 + level.f_46441_.m_188500_() * 15;

            // The (int) casts truncate toward zero, so -3.7 becomes block -3.
            BlockPos checkPos = new BlockPos((int)px, (int)py, (int)pz);
            BlockPos groundPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, checkPos);
            
            // Keep particles from spawning more than 25 blocks above, or below, the ground surface
            if (groundPos.m_123342_() < py - 25 || groundPos.m_123342_() > py) {
                // Example: at py 80 with the ground at 50, the particle is 30 above the ground, so
                // it drops to 51. With the ground at 90, the ground is above py, so the particle
                // rises to 91.
                py = groundPos.m_123342_() + 1;
            }

            level.m_7106_(ParticleTypes.f_123801_, px, py, pz, 0, -1.0, 0);
            
            // 40% chance of a slowly drifting particle two blocks below the rain point.
            if (level.f_46441_.m_188501_() < 0.4F) {
                level.m_7106_(ParticleTypes.f_123784_, px, py - 2, pz, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.03, -0.05, (level.f_46441_.m_188500_() - 0.5) * 0.03);
            }
            
            // py starts at least 10 above the player, so this only fires when the ground
            // correction has lowered it below player height + 3. The splash then appears just
            // above the ground.
            if (py < player.m_20186_() + 3 && level.f_46441_.m_188501_() < 0.3F) {
                level.m_7106_(ParticleTypes.f_123802_, px, groundPos.m_123342_() + 0.1, pz, 
                    (level.f_46441_.m_188500_() - 0.5) * 0.1, 0.01, (level.f_46441_.m_188500_() - 0.5) * 0.1);
            }
            
            // 20% chance of a slowly rising particle within 5 blocks above the player's height.
            if (level.f_46441_.m_188501_() < 0.2F) {
                level.m_7106_(ParticleTypes.f_123801_, px, player.m_20186_() + level.f_46441_.m_188500_() * 5, pz,
                    (level.f_46441_.m_188500_() - 0.5) * 0.02, 0.01, (level.f_46441_.m_188500_() - 0.5) * 0.02);
            }
        }
        
        // 1% chance per tick of a flash: a point within ±40 horizontally and 20 above the player
        // gets 8 still particles, spread ±0.5 horizontally and ±20 vertically.
        if (level.f_46441_.m_188501_() < 0.01F) {
            double lx = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 80.0;
            double lz = player.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 80.0;
            BlockPos lightningPos = new BlockPos((int)lx, (int)player.m_20186_() + 20, (int)lz);
            
            for (int j = 0; j < 8; j++) {
                level.m_7106_(ParticleTypes.f_123747_, 
                    lightningPos.m_123341_() + level.f_46441_.m_188500_() - 0.5,
                    lightningPos.m_123342_() + level.f_46441_.m_188500_() * 40 - 20,
                    lightningPos.m_123343_() + level.f_46441_.m_188500_() - 0.5,
                    0, 0, 0);
            }
        }
    }
}
