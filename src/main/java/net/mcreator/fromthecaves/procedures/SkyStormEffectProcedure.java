/*
 * Every CHECK_INTERVAL ticks, in the one dimension whose key equals Level.f_46428_, looks for
 * entities of the FROMTHECAVESSKY type and keeps a timed storm for that dimension. While any are
 * found, it pushes the expiry STORM_DURATION ticks ahead, starts weather if none was running,
 * stamps players' persistent data and calls spawnLightningAroundMob for each mob every
 * LIGHTNING_INTERVAL ticks. Once none remain, the storm lingers until expiry, then clears only
 * weather it started. The two static maps carry this state between ticks.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SkyStormEffectProcedure {

    private static final double DETECTION_RADIUS = 120.0;
    /**
     * 20 * 60 = 1200 ticks, one minute at 20 ticks per second.
     */
    private static final int STORM_DURATION = 20 * 60;
    private static final int CHECK_INTERVAL = 20;
    /**
     * 300 is a multiple of CHECK_INTERVAL, so the lightning test can pass on a checked tick.
     */
    private static final int LIGHTNING_INTERVAL = 15 * 20;
    private static final double LIGHTNING_SPAWN_RADIUS = 40.0;

    // Maps keyed by dimension resource location string -> expiry tick and ownership
    private static final Map<String, Long> stormExpiryByDimension = new ConcurrentHashMap<>();
    /**
     * True only when the storm itself started the weather, so expiry clears nothing it did not
     * start.
     */
    private static final Map<String, Boolean> stormOwnedByDimension = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only END keeps the work to once per server tick.
        if (event.phase != TickEvent.Phase.END)
            return;
        if (event.getServer() == null)
            return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            if (!level.m_46472_().equals(Level.f_46428_))
                continue;
            long now = level.m_46467_();
            // Ticks between checks are skipped, so all timing below moves in 20-tick steps.
            if (now % CHECK_INTERVAL != 0)
                continue;
            String dimKey;
            try {
                dimKey = level.m_46472_().m_135782_().toString();
            } catch (Throwable t) {
                dimKey = level.m_46472_().toString();
            }

            // Check for sky mob presence in this dimension (vertical clamp)
            List<Entity> skyMobs = level.m_6249_(null, new AABB(-30_000_000, -100.0, -30_000_000, 30_000_000, 400.0, 30_000_000),
                entity -> entity.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESSKY.get()));

            if (!skyMobs.isEmpty()) {
                // Activate/refresh storm for this dimension
                long expiry = now + STORM_DURATION;
                // Each sighting moves the expiry forward, so the linger time counts from the last
                // check that found a mob.
                stormExpiryByDimension.put(dimKey, expiry);

                // If not already raining in this dimension, set rain for full duration and mark ownership
                if (!level.m_46470_()) {
                    level.m_8606_(0, STORM_DURATION, true, true);
                    // On later checks the weather this call started makes the level report rain,
                    // so the else branch runs and putIfAbsent keeps this true.
                    stormOwnedByDimension.put(dimKey, true);
                } else {
                    // If it was already raining, do not take ownership
                    stormOwnedByDimension.putIfAbsent(dimKey, false);
                }

                // Mark players as having experienced the storm recently
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    // Both keys are rewritten on every check while the storm lasts, so
                    // skyMobStormTime holds the last checked tick.
                    p.getPersistentData().m_128356_("skyMobStormTime", now);
                    p.getPersistentData().m_128379_("skyMobStormActive", true);
                }

                // Spawn periodic lightning ground strikes
                if (now % LIGHTNING_INTERVAL == 0) {
                    for (Entity skyMob : skyMobs) {
                        spawnLightningAroundMob(level, skyMob);
                    }
                }
            } else {
                // No sky mob now — check expiry for this dimension
                Long expiry = stormExpiryByDimension.get(dimKey);
                // A dimension with no recorded expiry counts as not stormy and goes straight to
                // cleanup.
                boolean stillStorm = expiry != null && expiry > now;
                boolean owned = stormOwnedByDimension.getOrDefault(dimKey, false);
                if (stillStorm) {
                    // Keep storm active for this dimension: refresh rain/thunder for owned storms
                    if (owned) {
                        // Remaining ticks until expiry; for expiry 5000 at now 4980 this is 20.
                        int remaining = (int) Math.max(1, expiry - now);
                        level.m_8606_(0, remaining, true, true);
                    }
                    for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                        p.getPersistentData().m_128356_("skyMobStormTime", now);
                        p.getPersistentData().m_128379_("skyMobStormActive", true);
                    }
                } else {
                    // Storm expired — cleanup marks
                    stormExpiryByDimension.remove(dimKey);
                    // Weather is reset only if this storm owned it and rain or thunder is still
                    // reported.
                    if (owned && (level.m_46470_() || level.m_46471_())) {
                        // Clear rain/thunder only if this storm started it
                        level.m_8606_(6000, 0, false, false);
                    }
                    for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                        p.getPersistentData().m_128379_("skyMobStormActive", false);
                    }
                    // Removing ownership with the expiry lets the next sighting start fresh.
                    stormOwnedByDimension.remove(dimKey);
                }
            }
        }
    }

    /**
     * Strikes only when at least one player is within DETECTION_RADIUS of the mob's bounding box.
     */
    private static void spawnLightningAroundMob(ServerLevel level, Entity mob) {
        AABB searchBox = mob.m_20191_().m_82400_(DETECTION_RADIUS);
        List<ServerPlayer> nearbyPlayers = level.m_45976_(ServerPlayer.class, searchBox);
        // Only spawn lightning when there are players to be affected
        if (nearbyPlayers.isEmpty()) return;

        int lightningCount = 2 + level.f_46441_.m_188503_(3); // 2-4 strikes
        for (int i = 0; i < lightningCount; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Gives a distance from 10 to 50 blocks from the mob.
            double distance = 10.0 + level.f_46441_.m_188500_() * LIGHTNING_SPAWN_RADIUS;
            double lx = mob.m_20185_() + Math.cos(angle) * distance;
            double lz = mob.m_20189_() + Math.sin(angle) * distance;
            // The int casts truncate toward zero, so -3.7 becomes -3; the mob's Y only picks the
            // column.
            BlockPos approx = new BlockPos((int) lx, (int) mob.m_20186_(), (int) lz);
            // The MOTION_BLOCKING heightmap replaces the Y, putting the strike on the surface of
            // that column.
            BlockPos strikePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, approx);
            LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
            if (lightning != null) {
                lightning.m_20219_(Vec3.m_82539_(strikePos));
                // Called with false before the bolt is added to the level.
                lightning.m_20874_(false);
                level.m_7967_(lightning);
            }
            // The thunder sound plays even if no bolt was created; the pitch falls between 0.8 and
            // 1.2.
            level.m_5594_(null, strikePos, SoundEvents.f_12090_, SoundSource.WEATHER, 2.0f, 0.8f + level.f_46441_.m_188501_() * 0.4f);
        }
    }
}
