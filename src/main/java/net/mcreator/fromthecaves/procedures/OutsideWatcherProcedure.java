/*
 * Spawns a watcher mob near players who stand above height 55 under open sky during phases 1 and
 * 2, then steers that mob on each of its ticks. onPlayerTick filters the player and rolls a chance
 * through ChunkTensionProcedure. It then searches a ring around the player for standable outdoor
 * ground and seeds the mob's persistent tags. onMobTick picks out mobs tagged isOutsideWatcher and
 * hands them to handleWatcherBehavior, which ends, flees, approaches or idles the mob based on
 * distance, the player's aim and line of sight. The persistent tags isEscaping, spawnTick and
 * lastActionTick carry state between ticks.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class OutsideWatcherProcedure {
    /**
     * Base and cap handed to rollDynamicProbability under the key OutsideWatcher; how they combine
     * is decided there.
     */
    private static final double BASE_PROB = 0.00005;
    private static final double MAX_PROB = 0.00009;
    /**
     * Spawn ring radii; a draw of Math.random() = 0.5 gives 18 + 0.5 * 46 = 41 blocks.
     */
    private static final double MIN_SPAWN_DIST = 18.0;
    private static final double MAX_SPAWN_DIST = 64.0;
    /**
     * Distance bands: under 12 triggers fleeing, over 32 triggers approaching, and 12 to 32
     * inclusive is the idle band.
     */
    private static final double FLEE_DISTANCE = 12.0;
    /**
     * Half-angle in degrees around the player's look vector, so the watched cone is 60 degrees
     * wide.
     */
    private static final double PLAYER_FOV = 30.0;
    private static final double APPROACH_DISTANCE = 32.0;
    private static final double ESCAPE_DELTA_SPEED = 0.8;
    private static final double APPROACH_DELTA_SPEED = 0.5;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Acting only in the END phase keeps the spawn roll to one per player per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level world = player.m_9236_();
        if (world.m_5776_() || !(world instanceof ServerLevel serverLevel)) return;

        // Any phase other than 1 or 2 disables spawning, but mobs already spawned keep being
        // driven by onMobTick.
        int phase = PhaseManagerProcedure.getCurrentPhase(serverLevel);
        if (phase != 1 && phase != 2) return;
        
        if (!(player.m_20186_() > 55)) return;
        if (!isOutside(serverLevel, player.m_20183_())) return;

        if (!ChunkTensionProcedure.rollDynamicProbability(serverLevel, player, 
            BASE_PROB, MAX_PROB, "OutsideWatcher")) return;

        // A null result means all 30 random columns failed, so nothing spawns this tick.
        BlockPos spawnPos = findValidSpawnPosition(serverLevel, player);
        if (spawnPos == null) return;

        Mob entity = (Mob) FromTheCavesModEntities.FROMTHECAVESFAR.get().m_20615_(serverLevel);
        if (entity == null) return;

        entity.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);
        entity.m_21530_();
        // These flags start in their grounded state; handleWatcherBehavior flips m_20242_ and
        // f_19794_ to true while the mob flees or approaches.
        entity.m_21557_(false); 
        entity.m_20225_(true); 
        entity.m_20242_(false); 
        entity.f_19794_ = false; 

        CompoundTag entityData = entity.getPersistentData();
        // isOutsideWatcher is the marker onMobTick filters on, and spawnTick anchors the 12000
        // lifetime check in handleWatcherBehavior.
        entityData.m_128379_("isOutsideWatcher", true);
        entityData.m_128379_("isEscaping", false);
        entityData.m_128356_("spawnTick", serverLevel.m_46467_());
        entityData.m_128356_("lastActionTick", serverLevel.m_46467_());

        serverLevel.m_7967_(entity);
        EventLogProcedure.logEvent(serverLevel, "Outside Watcher spawned");
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent event) {
        Entity entity = event.getEntity();
        // Fires for every living entity, so the cheap client and type checks come before the tag
        // lookup.
        if (entity.m_9236_().m_5776_()) return;
        
        if (!(entity instanceof Mob mob)) return;
        
        CompoundTag data = mob.getPersistentData();
        if (!data.m_128471_("isOutsideWatcher")) return;
        if (!(mob.m_9236_() instanceof ServerLevel serverLevel)) return;

        handleWatcherBehavior(mob, serverLevel);
    }

    private static void handleWatcherBehavior(Mob mob, ServerLevel level) {
        // With no player returned, the watcher has no one to watch and is ended through m_146870_.
        Player player = level.m_45930_(mob, 100.0);
        if (player == null) {
            mob.m_146870_();
            return;
        }

        long currentTime = level.m_46467_();
        CompoundTag data = mob.getPersistentData();
        
        // Lifetime cap: once the current m_46467_ value exceeds spawnTick by more than 12000, the
        // mob is ended.
        if (currentTime - data.m_128454_("spawnTick") > 12000) {
            mob.m_146870_();
            return;
        }

        double distance = mob.m_20270_(player);
        
        if (distance > 80.0) {
            mob.m_146870_();
            return;
        }

        // Facing is updated before the branches, so the mob turns toward the player even on ticks
        // where it stays still.
        lookAtPlayer(mob, player);

        boolean playerLooking = isPlayerLookingAt(player, mob);
        boolean tooClose = distance < FLEE_DISTANCE;
        boolean tooFar = distance > APPROACH_DISTANCE;
        
        // Read before the branches, so the check at the end compares against the value from the
        // start of this tick.
        long lastActionTick = data.m_128454_("lastActionTick");
        boolean mobVisibleToPlayer = canPlayerSeeMob(player, mob, level);

        // Flee through terrain when watched or approached
        if (playerLooking || tooClose) {
            mob.m_20242_(true);
            mob.f_19794_ = true;
            
            // isEscaping stays true until a later approach clears it, which lets the far and idle
            // branches end the mob once it drops out of sight.
            escapeWithDelta(mob, player);
            data.m_128379_("isEscaping", true);
            data.m_128356_("lastActionTick", currentTime);
            
        } else if (tooFar) {
            // Approach only happens while some point of the mob is in view; a hidden non-escaping
            // mob is simply grounded again.
            if (mobVisibleToPlayer) {
                mob.m_20242_(true);
                mob.f_19794_ = true;
                
                approachPlayerWithDelta(mob, player);
                data.m_128379_("isEscaping", false);
                data.m_128356_("lastActionTick", currentTime);
            } else {
                if (data.m_128471_("isEscaping")) {
                    mob.m_146870_();
                    return;
                } else {
                    mob.m_20242_(false);
                    mob.f_19794_ = false;
                }
            }
            
        } else {
            // An escaping mob in the middle band is ended as soon as no check point is visible;
            // while still visible it keeps its fleeing flags but gets no new push this tick.
            if (data.m_128471_("isEscaping") && !mobVisibleToPlayer) {
                mob.m_146870_();
                return;
            }
            
            if (!data.m_128471_("isEscaping")) {
                mob.m_20242_(false);
                mob.f_19794_ = false;
                mob.m_20334_(0, 0, 0);
            }
        }

        if (currentTime - lastActionTick > 40) {
            data.m_128356_("lastActionTick", currentTime);
        }
    }

    private static void escapeWithDelta(Mob mob, Player player) {
        Vec3 mobPos = mob.m_20182_();
        Vec3 playerPos = player.m_20182_();
        
        // The vertical jitter (Math.random() - 0.5) * 0.3 lies in [-0.15, 0.15), and normalizing
        // again keeps the push length at 0.8.
        Vec3 away = mobPos.m_82546_(playerPos).m_82541_();
        away = away.m_82520_(0, (Math.random() - 0.5) * 0.3, 0).m_82541_();
        
        Vec3 delta = away.m_82490_(ESCAPE_DELTA_SPEED);
        mob.m_20256_(delta);
        
        // The position is shifted by the components of m_20184_, moving the mob directly instead
        // of leaving the motion to physics.
        mob.m_6034_(mob.m_20185_() + mob.m_20184_().f_82479_, 
                  mob.m_20186_() + mob.m_20184_().f_82480_, 
                  mob.m_20189_() + mob.m_20184_().f_82481_);
    }

    private static void approachPlayerWithDelta(Mob mob, Player player) {
        Vec3 mobPos = mob.m_20182_();
        Vec3 playerPos = player.m_20182_();
        
        double desiredDistance = APPROACH_DISTANCE;
        double currentDistance = mob.m_20270_(player);
        
        // Only reached when the mob is beyond 32, so a distance from 32 up to 34 counts as
        // arrived; for example 33.5 gives 1.5, and the mob stops.
        if (Math.abs(currentDistance - desiredDistance) < 2.0) {
            mob.m_20334_(0, 0, 0);
            return;
        }
        
        Vec3 directionFromPlayer = mobPos.m_82546_(playerPos).m_82541_();
        // The target is the point 32 blocks out from the player along the player-to-mob line, so
        // the mob closes in without crossing the line.
        Vec3 targetPos = playerPos.m_82549_(directionFromPlayer.m_82490_(desiredDistance));
        
        Vec3 direction = targetPos.m_82546_(mobPos).m_82541_();
        direction = direction.m_82520_(0, (Math.random() - 0.5) * 0.2, 0).m_82541_();
        
        Vec3 delta = direction.m_82490_(APPROACH_DELTA_SPEED);
        
        // Slow down when nearing the target point
        double distanceToTarget = mobPos.m_82554_(targetPos);
        // Linear braking: at 2.5 blocks from the target the 0.5 push shrinks to 0.25.
        if (distanceToTarget < 5.0) {
            delta = delta.m_82490_(distanceToTarget / 5.0);
        }
        
        mob.m_20256_(delta);
        
        mob.m_6034_(mob.m_20185_() + mob.m_20184_().f_82479_, 
                  mob.m_20186_() + mob.m_20184_().f_82480_, 
                  mob.m_20189_() + mob.m_20184_().f_82481_);
    }

    private static boolean isPlayerLookingAt(Player player, Mob mob) {
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 toMob = mob.m_20182_().m_82546_(player.m_146892_()).m_82541_();
        
        double dotProduct = playerLook.m_82526_(toMob);
        // Clamping to [-1, 1] keeps acos defined when rounding pushes the dot product just past 1;
        // a dot of 0.9 gives about 25.8 degrees, inside the 30 degree cone.
        double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));
        
        return angle <= PLAYER_FOV;
    }

    private static boolean canPlayerSeeMob(Player player, Mob mob, ServerLevel level) {
        AABB mobBox = mob.m_20191_();
        Vec3 eyePos = player.m_146892_();
        Vec3 lookDirection = player.m_20154_().m_82541_();

        // Bounding box corners plus the body center
        Vec3[] checkPoints = new Vec3[]{
            new Vec3(mobBox.f_82288_, mobBox.f_82289_, mobBox.f_82290_),
            new Vec3(mobBox.f_82291_, mobBox.f_82289_, mobBox.f_82290_),
            new Vec3(mobBox.f_82288_, mobBox.f_82292_, mobBox.f_82290_),
            new Vec3(mobBox.f_82291_, mobBox.f_82292_, mobBox.f_82290_),
            new Vec3(mobBox.f_82288_, mobBox.f_82289_, mobBox.f_82293_),
            new Vec3(mobBox.f_82291_, mobBox.f_82289_, mobBox.f_82293_),
            new Vec3(mobBox.f_82288_, mobBox.f_82292_, mobBox.f_82293_),
            new Vec3(mobBox.f_82291_, mobBox.f_82292_, mobBox.f_82293_),
            mob.m_20182_().m_82520_(0, mob.m_20206_() / 2, 0)
        };

        boolean anyPointVisible = false;

        for (Vec3 point : checkPoints) {
            Vec3 toPoint = point.m_82546_(eyePos).m_82541_();
            double dotProduct = lookDirection.m_82526_(toPoint);
            double anglePt = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct))));

            // Points more than 90 degrees from the look direction, such as one straight behind
            // with dot -1 giving 180, are skipped without a terrain test.
            if (anglePt <= 90) {
                if (!isBlockedByTerrain(eyePos, point, level)) {
                    anyPointVisible = true;
                    // The first visible point settles the answer, so the remaining terrain traces
                    // are skipped.
                    break;
                }
            }
        }
        
        return anyPointVisible;
    }

    private static boolean isBlockedByTerrain(Vec3 start, Vec3 end, ServerLevel level) {
        Vec3 direction = end.m_82546_(start);
        double distance = direction.m_82553_();
        Vec3 normalizedDir = direction.m_82541_();

        // Sample the line every half block
        int checks = (int)(distance / 0.5);

        for (int i = 1; i < checks; i++) {
            Vec3 point = start.m_82549_(normalizedDir.m_82490_(i * 0.5));
            BlockPos blockPos = new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_), (int) Math.floor(point.f_82481_));
            BlockState blockState = level.m_8055_(blockPos);
            
            // Only states that pass both checks block the view, the same test isSolidGround
            // applies.
            if (!blockState.m_60795_() && blockState.m_60815_()) {
                return true;
            }
        }
        
        return false;
    }

    private static BlockPos findValidSpawnPosition(ServerLevel level, Player player) {
        Vec3 playerPos = player.m_20182_();
        
        // Each attempt picks a random angle and radius, then scans 21 heights around the player's
        // height.
        for (int i = 0; i < 30; i++) {
            double angle = Math.random() * Math.PI * 2;
            double distance = MIN_SPAWN_DIST + (Math.random() * (MAX_SPAWN_DIST - MIN_SPAWN_DIST));

            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;
            
            int x = (int) Math.floor(playerPos.f_82479_ + offsetX);
            int z = (int) Math.floor(playerPos.f_82481_ + offsetZ);
            int playerY = (int) playerPos.f_82480_;

            for (int yOffset = -10; yOffset <= 10; yOffset++) {
                int y = playerY + yOffset;
                // Heights below m_141937_ or above m_151558_ minus 2 are skipped, keeping both the
                // mob's block and the block above it in range.
                if (y < level.m_141937_() || y > level.m_151558_() - 2) continue;
                
                BlockPos pos = new BlockPos(x, y, z);

                // The lowest qualifying height in a column is returned first, because yOffset
                // climbs from -10.
                if (isValidSpawnLocation(level, pos) && isOutside(level, pos)) {
                    return pos;
                }
            }
        }
        return null;
    }

    private static boolean isValidSpawnLocation(ServerLevel level, BlockPos pos) {
        // The mob needs solid ground below and two passable blocks for its body and head.
        BlockState groundState = level.m_8055_(pos.m_7495_());
        BlockState bodyState = level.m_8055_(pos);
        BlockState headState = level.m_8055_(pos.m_7494_());

        return isSolidGround(groundState) && isPassable(bodyState) && isPassable(headState);
    }

    private static boolean isPassable(BlockState state) {
        // Exact complement of isSolidGround, so a block is always one or the other.
        return state.m_60795_() || !state.m_60815_();
    }

    private static boolean isSolidGround(BlockState state) {
        return !state.m_60795_() && state.m_60815_();
    }

    // Outside means no occluding block within 10 above and strong sky light
    private static boolean isOutside(ServerLevel level, BlockPos pos) {
        // Starts one above pos, so the block at pos itself does not count as cover.
        for (int y = 1; y <= 10; y++) {
            BlockPos checkPos = pos.m_6630_(y);
            BlockState blockState = level.m_8055_(checkPos);
            if (!blockState.m_60795_() && blockState.m_60815_()) {
                return false;
            }
        }
        
        int skyLight = level.m_45517_(LightLayer.SKY, pos);
        return skyLight > 10;
    }

    private static void lookAtPlayer(Mob mob, Player player) {
        Vec3 direction = player.m_20182_().m_82546_(mob.m_20182_());
        // Skips the turn when m_82556_ of the offset is at most 1.0E-6, so a near-zero offset is
        // never normalized.
        if (direction.m_82556_() > 1.0E-6) {
            Vec3 normalized = direction.m_82541_();
            // atan2 of z over x, minus 90: an offset of (0, 0, 1) gives yaw 0, and (1, 0, 0) gives
            // -90.
            float yaw = (float) (Math.atan2(normalized.f_82481_, normalized.f_82479_) * 180.0 / Math.PI) - 90f;
            mob.m_146922_(yaw);
            // The same yaw goes into all three fields so they stay in agreement.
            mob.f_20885_ = yaw;
            mob.f_20883_ = yaw;
        }
    }
}
