package net.mcreator.fromthecaves.procedures;

import java.util.Random;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWSPIDEREntity;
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

/**
 * Manages MCShadowSpider behavior in Phase 4: detection, fleeing, and despawning.
 * Spiders detect players when looking or within 8 blocks, then flee with physics disabled.
 * Phase 1: Moving toward the flee destination
 * Phase 2: Waiting at the destination until despawn
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class NetherSpiderAIProcedure {
    private static final double SPIDER_DETECT_DIST = 8.0;
    private static final double LOOK_THRESHOLD = 0.95;
    private static final double SPIDER_FLEE_DISTANCE = 12.0;
    private static final double SPIDER_MOVE_SPEED = 0.75;
    private static final int SPIDER_BREAK_HORIZONTAL_INTERVAL = 2;
    private static final int SPIDER_BREAK_VERTICAL_INTERVAL = 5;
    private static final int SPIDER_VERTICAL_PHASE_DURATION = 100;
    private static final Random RNG = new Random();

    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        Level level = ent.m_9236_();

        if (level.m_5776_() || !(level instanceof ServerLevel server)) {
            return;
        }

        // Check if we're in the Nether
        if (server.m_46472_() != Level.f_46429_) {
            return;
        }

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 4) {
            return;
        }

        // Handle shadow spider AI
        if (ent instanceof FROMTHECAVESSHADOWSPIDEREntity shadowSpider) {
            handleShadowSpiderAI(shadowSpider, server);
        }
    }

    /**
     * Main AI handler for MCShadowSpider.
     * Manages detection, look control, fleeing state, and phase transitions.
     */
    private static void handleShadowSpiderAI(FROMTHECAVESSHADOWSPIDEREntity mob, ServerLevel server) {
        // Flee progress lives in the mob's persistent tag, so the state machine resumes where it
        // left off on every tick: no flags, then startedFlee, then reachedDest.
        CompoundTag data = mob.getPersistentData();
        long tick = server.m_46467_();

        // Continuous look control when any player is nearby
        Player lookTarget = findNearestPlayerInRange(server, mob, 16.0);
        if (lookTarget != null) {
            updateLookControl(mob, lookTarget);
        }

        // State: Not fleeing yet - check for detection
        if (!data.m_128471_("startedFlee")) {
            // Fleeing starts at most once, because startedFlee is never cleared in this class.
            if (!shouldStartFleeing(mob, server, SPIDER_DETECT_DIST, LOOK_THRESHOLD)) {
                return;
            }

            Player nearestPlayer = findNearestPlayerInRange(server, mob, SPIDER_DETECT_DIST);
            if (nearestPlayer == null) {
                return;
            }

            initializeFleeState(mob, nearestPlayer, SPIDER_FLEE_DISTANCE,
                               SPIDER_MOVE_SPEED, tick, data);
            return;
        }

        // State: Fleeing - execute horizontal phase until destination reached
        if (!data.m_128471_("reachedDest")) {
            processHorizontalBreaking(mob, server, tick, data, SPIDER_BREAK_HORIZONTAL_INTERVAL);

            // Switch to vertical phase when navigation complete
            if (mob.m_21573_().m_26571_()) {
                data.m_128379_("reachedDest", true);
                // The vertical countdown begins now, and despawn is timed from this tick.
                data.m_128356_("nextVerticalBreakTick", tick);
            }
            return;
        }

        // State: At destination - check despawn then continue vertical phase
        if (shouldDespawn(tick, data.m_128454_("nextVerticalBreakTick"), SPIDER_VERTICAL_PHASE_DURATION)) {
            mob.m_146870_();
            return;
        }

        processVerticalBreaking(mob, server, tick, data, SPIDER_BREAK_VERTICAL_INTERVAL);
    }

    /**
     * Finds the nearest player within specified range using vanilla method.
     */
    private static Player findNearestPlayerInRange(ServerLevel server, Entity mob, double range) {
        return server.m_45930_(mob, range);
    }

    /**
     * Updates mob's look control to smoothly turn toward player.
     * Called every tick for realistic natural tracking behavior.
     */
    private static void updateLookControl(FROMTHECAVESSHADOWSPIDEREntity spider, Player target) {
        spider.m_21563_().m_24950_(target.m_20185_(),
                                   target.m_20188_(),
                                   target.m_20189_(),
                                   10.0F,
                                   10.0F);
    }

    /**
     * Determines if mob should start fleeing based on player proximity or looking.
     */
    private static boolean shouldStartFleeing(Entity mob, ServerLevel server, double detectRange, double lookThreshold) {
        Player nearestPlayer = findNearestPlayerInRange(server, mob, detectRange);
        if (nearestPlayer == null) {
            return false;
        }

        boolean inRange = nearestPlayer.m_20270_(mob) <= detectRange;
        boolean isLooking = isPlayerLookingAtMob(nearestPlayer, mob, lookThreshold);

        return inRange && isLooking;
    }

    /**
     * Checks if player is looking at mob using dot product of view vector.
     */
    private static boolean isPlayerLookingAtMob(Player player, Entity mob, double threshold) {
        Vec3 toMob = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                mob.m_20188_() - player.m_20188_(),
                mob.m_20189_() - player.m_20189_()
        ).m_82541_();

        // With both vectors of unit length, a threshold of 0.95 means the player's view is within
        // about 18 degrees of the spider.
        return toMob.m_82526_(player.m_20154_()) > threshold;
    }

    /**
     * Initializes flee state with all necessary parameters and destination.
     */
    private static void initializeFleeState(FROMTHECAVESSHADOWSPIDEREntity mob,
                                           Player player,
                                           double fleeDistance,
                                           double speed,
                                           long tick,
                                           CompoundTag data) {
        Vec3 fleeDirection = calculateFleeDirection(mob, player);
        BlockPos destination = calculateFleeDestination(mob, fleeDirection, fleeDistance);

        // Set flee state
        data.m_128379_("startedFlee", true);
        // startTick records when fleeing began.
        data.m_128356_("startTick", tick);
        data.m_128379_("reachedDest", false);
        data.m_128356_("nextHorizontalBreakTick", tick);

        // Command navigation to destination
        PathNavigation nav = mob.m_21573_();
        // The destination is only stored in the flags and this navigation call. If nav is null,
        // reachedDest can still be set once navigation reports done.
        if (nav != null) {
            nav.m_26519_(destination.m_123341_() + 0.5,
                        destination.m_123342_(),
                        destination.m_123343_() + 0.5,
                        speed);
        }
    }

    /**
     * Calculates direction away from player (horizontal plane only).
     */
    private static Vec3 calculateFleeDirection(Entity mob, Player player) {
        Vec3 diff = new Vec3(
                mob.m_20185_() - player.m_20185_(),
                0.0,
                mob.m_20189_() - player.m_20189_()
        );

        // Handle near-zero distance case
        if (diff.m_82556_() < 1.0e-4) {
            return new Vec3(1.0, 0.0, 0.0);
        }

        return diff.m_82541_();
    }

    /**
     * Calculates flee destination position.
     */
    private static BlockPos calculateFleeDestination(Entity mob, Vec3 direction, double distance) {
        double destX = mob.m_20185_() + direction.f_82479_ * distance;
        double destY = mob.m_20186_();
        double destZ = mob.m_20189_() + direction.f_82481_ * distance;

        // Flooring picks the block that contains the destination, also on negative axes.
        return new BlockPos(Mth.m_14107_(destX), Mth.m_14107_(destY), Mth.m_14107_(destZ));
    }

    /**
     * Phase 1: Lets the mob pass through blocks while moving toward its destination.
     */
    private static void processHorizontalBreaking(Entity mob,
                                                 ServerLevel server,
                                                 long tick,
                                                 CompoundTag data,
                                                 int breakInterval) {
        // Disable block collision
        mob.f_19794_ = true;
    }

    /**
     * Phase 2: Keeps the mob passing through blocks until it despawns.
     */
    private static void processVerticalBreaking(Entity mob,
                                               ServerLevel server,
                                               long tick,
                                               CompoundTag data,
                                               int breakInterval) {
        // Disable block collision
        mob.f_19794_ = true;
    }

    /**
     * Checks if enough time has passed for despawn.
     */
    private static boolean shouldDespawn(long currentTick, long startTick, int duration) {
        return (currentTick - startTick) >= duration;
    }

}
