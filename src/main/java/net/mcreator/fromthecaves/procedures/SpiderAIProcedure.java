/*
 * Drives flee behaviour for two spider entity types on each server living tick during phases 1 and
 * 2: the regular spider always, and the cave spider only while its persistent "caveMode" flag is
 * set. Each mob moves through three stages recorded as flags in its persistent NBT. It waits until
 * the nearest player in detection range looks straight at it, then paths away from that player.
 * Once navigation is done, it is discarded after a fixed number of ticks. Block collision is
 * switched off from the moving stage for the regular spider and from the final stage for the cave
 * spider. The regular spider also turns its head toward any player within 32 blocks every tick.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESCAVESPIDEREntity;
import net.mcreator.fromthecaves.entity.FROMTHECAVESSPIDEREntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpiderAIProcedure {
    // Detection parameters
    private static final double SPIDER_DETECT_DIST = 16.0;
    /**
     * Half the regular spider's range, so a cave spider only reacts when the player is twice as
     * close.
     */
    private static final double CAVE_SPIDER_DETECT_DIST = 8.0;
    /**
     * Minimum cosine between the player's look vector and the direction to the mob; 0.95 allows an
     * angle of about 18 degrees.
     */
    private static final double LOOK_THRESHOLD = 0.95;

    // Mobile spider parameters  
    private static final double SPIDER_FLEE_DISTANCE = 10.0;
    /**
     * Speed multiplier passed to PathNavigation.moveTo for the regular spider.
     */
    private static final double SPIDER_MOVE_SPEED = 0.7;
    private static final int SPIDER_BREAK_HORIZONTAL_INTERVAL = 2;
    private static final int SPIDER_BREAK_VERTICAL_INTERVAL = 5;
    /**
     * Game ticks counted from the tick navigation finished; 100 ticks is 5 seconds at 20 ticks per
     * second.
     */
    private static final int SPIDER_VERTICAL_PHASE_DURATION = 100;

    // Cave spider parameters
    private static final double CAVE_SPIDER_MOVE_SPEED = 0.8;
    /**
     * The cave spider's flee distance is drawn uniformly from [15, 20) blocks, e.g. a roll of 0.4
     * gives 15 + 0.4 * 5 = 17.
     */
    private static final int CAVE_SPIDER_MIN_DISTANCE = 15;
    private static final int CAVE_SPIDER_MAX_DISTANCE = 20;
    /**
     * Ticks from arrival until a cave spider is discarded.
     */
    private static final int CAVE_SPIDER_BREAK_DURATION = 60;
    private static final int CAVE_SPIDER_BREAK_INTERVAL = 1;

    /**
     * Shared generator, used only for the cave spider's distance roll.
     */
    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        Level level = ent.level();
        // The ServerLevel binding supplies game time and nearest-player lookups for everything
        // below.
        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        // Outside phases 1 and 2 the NBT flags are left as they are, so a mob part-way through
        // resumes at the same stage when the phase returns.
        if (phase != 1 && phase != 2) return;

        if (ent instanceof FROMTHECAVESSPIDEREntity spider) {
            handleSpiderAI(spider, server);
        } else if (ent instanceof FROMTHECAVESCAVESPIDEREntity cave && cave.getPersistentData().getBoolean("caveMode")) {
            handleCaveSpiderAI(cave, server);
        }
    }

    // ==================== MOBILE SPIDER AI ====================

    private static void handleSpiderAI(FROMTHECAVESSPIDEREntity mob, ServerLevel server) {
        // Stage flags live in the entity's persistent data, so progress carries from tick to tick
        // and is re-read on every call.
        CompoundTag data = mob.getPersistentData();
        // World game time is the clock for every stage timestamp.
        long tick = server.getGameTime();

        // Always look at nearest player
        Player lookTarget = findNearestPlayerInRange(server, mob, 32.0);
        if (lookTarget != null) {
            updateLookControl(mob, lookTarget);
        }

        // Phase 1: Detection & Flee
        if (!data.getBoolean("startedFlee")) {
            // Until a player looks at it, the spider stays in this first stage and only turns its
            // head.
            if (!shouldStartFleeing(mob, server, SPIDER_DETECT_DIST, LOOK_THRESHOLD)) {
                return;
            }

            Player nearestPlayer = findNearestPlayerInRange(server, mob, SPIDER_DETECT_DIST);
            // Re-queries the nearest player to get the position to flee from.
            if (nearestPlayer == null) return;

            initializeFleeState(mob, nearestPlayer, SPIDER_FLEE_DISTANCE, SPIDER_MOVE_SPEED, tick, data);
            return;
        }

        // Phase 2: Horizontal Movement & Breaking
        if (!data.getBoolean("reachedDest")) {
            processHorizontalPassThrough(mob, server, tick, data, SPIDER_BREAK_HORIZONTAL_INTERVAL);

            PathNavigation nav = mob.getNavigation();
            // isDone is true both when the path completes and when no path exists, so an
            // unreachable destination also ends the moving stage.
            if (nav.isDone()) {
                data.putBoolean("reachedDest", true);
                // Despite its name, this key is the start of the despawn timer checked below.
                data.putLong("nextVerticalBreakTick", tick);
            }
            return;
        }

        // Phase 3: Vertical Movement & Breaking
        if (shouldDespawn(tick, data.getLong("nextVerticalBreakTick"), SPIDER_VERTICAL_PHASE_DURATION)) {
            // The 100 ticks are counted from arrival, so the vertical stage lasts them all.
            mob.discard();
            return;
        }

        // Until the timer expires, the spider only keeps collision off and issues no new movement.
        processVerticalPassThrough(mob, server, tick, data, SPIDER_BREAK_VERTICAL_INTERVAL);
    }

    // ==================== CAVE SPIDER AI ====================

    private static void handleCaveSpiderAI(FROMTHECAVESCAVESPIDEREntity mob, ServerLevel server) {
        CompoundTag data = mob.getPersistentData();
        long tick = server.getGameTime();

        // Phase 1: Detection & Flee
        if (!data.getBoolean("fleeing")) {
            if (!shouldStartFleeing(mob, server, CAVE_SPIDER_DETECT_DIST, LOOK_THRESHOLD)) {
                return;
            }

            Player nearestPlayer = findNearestPlayerInRange(server, mob, CAVE_SPIDER_DETECT_DIST);
            if (nearestPlayer == null) return;

            initializeCaveSpiderFlee(mob, nearestPlayer, data);
            return;
        }

        // Phase 2: Movement
        if (!data.getBoolean("arrived")) {
            PathNavigation nav = mob.getNavigation();
            if (nav.isDone()) {
                data.putBoolean("arrived", true);
                // breakStart starts the despawn countdown; arriving at tick 1000 means discard on
                // the first tick at or after 1060.
                data.putLong("breakStart", tick);
                data.putLong("nextBreak", tick);
            }
            return;
        }

        // Phase 3: Breaking
        if (shouldDespawn(tick, data.getLong("breakStart"), CAVE_SPIDER_BREAK_DURATION)) {
            mob.discard();
            return;
        }

        processCaveSpiderPassThrough(mob, server, tick, data);
    }

    // ==================== HELPER METHODS ====================

    private static Player findNearestPlayerInRange(ServerLevel server, Entity mob, double range) {
        // Returns null when no player is within range of the mob.
        return server.getNearestPlayer(mob, range);
    }

    private static void updateLookControl(Entity mob, Player target) {
        // Both branches do the same thing; the two 10.0f limits cap how far head yaw and pitch
        // turn per tick.
        if (mob instanceof FROMTHECAVESSPIDEREntity spider) {
            spider.getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ(), 10.0f, 10.0f);
        } else if (mob instanceof FROMTHECAVESCAVESPIDEREntity cave) {
            cave.getLookControl().setLookAt(target.getX(), target.getEyeY(), target.getZ(), 10.0f, 10.0f);
        }
    }

    private static boolean shouldStartFleeing(Entity mob, ServerLevel server, double detectRange, double lookThreshold) {
        Player nearestPlayer = findNearestPlayerInRange(server, mob, detectRange);
        if (nearestPlayer == null) return false;

        boolean inRange = nearestPlayer.distanceTo(mob) <= detectRange;
        boolean isLooking = isPlayerLookingAtMob(nearestPlayer, mob, lookThreshold);

        return inRange && isLooking;
    }

    private static boolean isPlayerLookingAtMob(Player player, Entity mob, double threshold) {
        // Points from the player's eyes to the mob's eyes and is normalised, so the dot product
        // with the unit look vector is the cosine of the angle between them; coinciding eye points
        // normalise to a zero vector, and the check fails.
        Vec3 toMob = new Vec3(mob.getX() - player.getX(), mob.getEyeY() - player.getEyeY(), mob.getZ() - player.getZ()).normalize();
        return toMob.dot(player.getLookAngle()) > threshold;
    }

    private static void initializeFleeState(Entity mob, Player player, double fleeDistance, double speed, long tick, CompoundTag data) {
        Vec3 fleeDirection = calculateFleeDirection(mob, player);
        BlockPos destination = calculateFleeDestination(mob, fleeDirection, fleeDistance);

        // Setting startedFlee in the same call as moveTo sends the next tick straight to the
        // moving stage.
        data.putBoolean("startedFlee", true);
        data.putLong("startTick", tick);
        data.putBoolean("reachedDest", false);
        data.putLong("nextHorizontalBreakTick", tick);

        // Only the regular spider gets a path here; for any other type the flags are set but no
        // movement is issued.
        PathNavigation nav = (mob instanceof FROMTHECAVESSPIDEREntity spider) ? spider.getNavigation() : null;
        if (nav != null) {
            nav.moveTo(destination.getX() + 0.5, destination.getY(), destination.getZ() + 0.5, speed);
        }
    }

    private static void initializeCaveSpiderFlee(FROMTHECAVESCAVESPIDEREntity mob, Player player, CompoundTag data) {
        Vec3 fleeDirection = calculateFleeDirection(mob, player);
        double distance = CAVE_SPIDER_MIN_DISTANCE + RNG.nextDouble() * (CAVE_SPIDER_MAX_DISTANCE - CAVE_SPIDER_MIN_DISTANCE);
        BlockPos destination = calculateFleeDestination(mob, fleeDirection, distance);

        PathNavigation nav = mob.getNavigation();
        // Uses the mob's exact current Y rather than the floored destination Y.
        nav.moveTo(destination.getX() + 0.5, mob.getY(), destination.getZ() + 0.5, CAVE_SPIDER_MOVE_SPEED);

        data.putBoolean("fleeing", true);
        data.putBoolean("arrived", false);
    }

    private static Vec3 calculateFleeDirection(Entity mob, Player player) {
        // Y is zeroed so the flee is horizontal only; a mob at (3, _, 4) relative to the player
        // gives (0.6, 0, 0.8), and a 10-block flee targets an offset of (+6, +8).
        Vec3 diff = new Vec3(mob.getX() - player.getX(), 0, mob.getZ() - player.getZ());

        // Within 0.01 blocks horizontally the direction is undefined, so +X is used instead of
        // normalising a near-zero vector.
        if (diff.lengthSqr() < 1.0E-4) {
            return new Vec3(1, 0, 0);
        }

        return diff.normalize();
    }

    private static BlockPos calculateFleeDestination(Entity mob, Vec3 direction, double distance) {
        double destX = mob.getX() + direction.x * distance;
        double destY = mob.getY();
        double destZ = mob.getZ() + direction.z * distance;
        // Flooring picks the block containing the point, so -2.5 becomes -3.
        return new BlockPos(Mth.floor(destX), Mth.floor(destY), Mth.floor(destZ));
    }

    private static void processHorizontalPassThrough(Entity mob, ServerLevel server, long tick, CompoundTag data, int interval) {
        // pass through blocks instead of destroying them
        mob.noPhysics = true;
    }

    private static void processVerticalPassThrough(Entity mob, ServerLevel server, long tick, CompoundTag data, int interval) {
        // pass through blocks instead of destroying them
        mob.noPhysics = true;
    }

    /**
     * For the cave spider, collision only goes off in the final stage, after it has arrived.
     */
    private static void processCaveSpiderPassThrough(Entity mob, ServerLevel server, long tick, CompoundTag data) {
        // pass through blocks instead of destroying them
        mob.noPhysics = true;
    }

    private static boolean shouldDespawn(long currentTick, long startTick, int duration) {
        // True once duration ticks have passed since startTick, e.g. a start of 1000 and a
        // duration of 100 give true from tick 1100 on.
        return currentTick - startTick >= duration;
    }
}
