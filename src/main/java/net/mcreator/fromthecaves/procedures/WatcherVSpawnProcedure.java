package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Small chance per player tick while in PHASE 1 or 2 to spawn WATCHER_V at 23–40 blocks from the player (random side).
 * While "observing" the mob faces the nearest player within 64 blocks:
 * - If player looks at the mob for >= 8 seconds => run away and despawn 8s after running starts.
 * - If player approaches within 20 blocks => run away and despawn 8s after running starts.
 *
 * While running the mob breaks blocks in front of and around it (everything except bedrock).
 * It despawns immediately when the player loses line of sight to it.
 *
 * Notes:
 * - This uses line-of-sight via LivingEntity.hasLineOfSight(Entity) and a dot-product threshold to decide "looking".
 *
 * Uses Forge persistent NBT under mob.getPersistentData(); keys: pw_spawnTime, pw_lookStart, pw_running, pw_runStart, pw_lastBreakTick.
 */
@Mod.EventBusSubscriber
public class WatcherVSpawnProcedure {
    // tunables
    private static final double SPAWN_PROB = 6e-05;
    private static final double MIN_DIST = 23.0;
    private static final double MAX_DIST = 40.0;

    private static final double WATCH_DISTANCE = 64.0;
    private static final double CHASE_TRIGGER_DIST = 20.0;
    private static final int LOOK_TRIGGER_TICKS = 160; // 8s at 20tps

    private static final double RUN_SPEED = 0.7; // run speed in blocks/tick
    private static final int RUN_DURATION_TICKS = 160; // run for 8 seconds once started
    private static final int BREAK_TICKS = 5;
    private static final int BREAK_SEARCH_AHEAD = 1; // in front of mob

    private static final double GRAVITY = 0.08; // tune to match your world gravity

    // persistent NBT keys
    private static final String KEY_SPAWN_TIME = "pw_spawnTime";
    private static final String KEY_LOOK_START = "pw_lookStart";
    private static final String KEY_RUNNING = "pw_running";
    private static final String KEY_RUN_START = "pw_runStart";
    private static final String KEY_LAST_BREAK = "pw_lastBreakTick";

    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent ev) {
        if (ev.phase != net.minecraftforge.event.TickEvent.Phase.END)
            return;

        Player player = ev.player;
        if (player.m_9236_().m_5776_())
            return;
        ServerLevel level = (ServerLevel) player.m_9236_();

        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        if (phase != 1 && phase != 2)
            return;

        // With p = 6e-05 per player tick, the expected wait is about 16,667 ticks, roughly 14
        // minutes per player in phase 1 or 2.
        if (Math.random() >= SPAWN_PROB)
            return;

        // spawn location
        double angle = Math.random() * Math.PI * 2.0;
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;
        // The spawn uses the player's feet height, so on uneven ground the spot is often inside a
        // block and is rejected below.
        double sy = player.m_20186_();

        EntityType<?> type = FromTheCavesModEntities.WATCHER_V.get();
        // The spawn call may return null, which ends this attempt.
        Mob mob = (Mob) type.m_262496_(level, BlockPos.m_274561_(sx, sy, sz), MobSpawnType.MOB_SUMMONED);
        if (mob == null)
            return;

        BlockPos mPos = mob.m_20183_();
        // Spawns whose block is not air are removed at once rather than moved, so many rolls
        // produce nothing.
        if (!level.m_8055_(mPos).m_60795_()) {
            mob.m_146870_();
            return;
        }

        // initialize with gravity and AI enabled, and never despawn naturally
        mob.m_20242_(false);
        mob.m_21557_(false); // NO_AI off
        mob.m_21530_();

        CompoundTag data = mob.getPersistentData();
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_RUNNING, false);
        data.m_128473_(KEY_LOOK_START); // remove if present
        data.m_128473_(KEY_RUN_START);
        data.m_128405_(KEY_LAST_BREAK, 0);
    }

    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob))
            return;
        if (!mob.m_6095_().equals(FromTheCavesModEntities.WATCHER_V.get()))
            return;
        if (mob.m_9236_().f_46443_)
            return;
        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        long now = level.m_46467_();

        // find nearest player
        Player player = level.m_45930_(mob, WATCH_DISTANCE);
        if (player == null) {
            if (data.m_128471_(KEY_RUNNING))
                mob.m_146870_();
            return;
        }

        double dist = mob.m_20270_(player);
        boolean running = data.m_128471_(KEY_RUNNING);

        // while not running: observe the player
        if (!running) {
            // face the player while observing
            double dx = player.m_20185_() - mob.m_20185_();
            double dz = player.m_20189_() - mob.m_20189_();
            // Same yaw convention as the demon: dz = 1, dx = 0 gives yaw 0, facing +Z; only
            // horizontal offset is used, so pitch is held at 0.
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
            mob.f_20885_ = yaw;
            mob.m_146926_(0.0f);

            // run triggers:
            // 1) if player approaches within CHASE_TRIGGER_DIST -> run
            if (dist <= CHASE_TRIGGER_DIST) {
                startRunning(mob, data, now);
                return;
            }

            // 2) detect players who look at the mob within WATCH_DISTANCE for LOOK_TRIGGER_TICKS
            // approximate "look at" using line-of-sight + dot product:
            boolean hasLOS = player.m_142582_(mob); // vanilla LOS check
            Vec3 playerLook = player.m_20252_(1.0f).m_82541_(); // player's forward vector (normalized)
            Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(),
                    mob.m_20189_() - player.m_20189_());
            // The direction to the mob is undefined when both positions coincide, so the look
            // timer resets instead.
            if (toMob.m_82553_() == 0.0) {
                if (data.m_128441_(KEY_LOOK_START))
                    data.m_128473_(KEY_LOOK_START);
                return;
            }
            Vec3 toMobNorm = toMob.m_82541_();
            double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_
                    + playerLook.f_82481_ * toMobNorm.f_82481_;
            // threshold corresponds roughly to a narrow cone (0.95 ~ ~18 degrees)
            boolean inSightCone = dot > 0.95 && hasLOS;

            // The look timer is stored on the mob, not per player, so it keeps counting if the
            // nearest player changes but the new one is also looking.
            if (inSightCone) {
                if (!data.m_128441_(KEY_LOOK_START)) {
                    data.m_128356_(KEY_LOOK_START, now);
                } else {
                    long started = data.m_128454_(KEY_LOOK_START);
                    // Measured in game time, so looking must last 160 ticks with no gap; a single
                    // tick outside the cone resets it.
                    if (now - started >= LOOK_TRIGGER_TICKS) {
                        startRunning(mob, data, now);
                        return;
                    }
                }
            } else {
                if (data.m_128441_(KEY_LOOK_START))
                    data.m_128473_(KEY_LOOK_START); // reset if not looking continuously
            }

            // else remain observing (no other movement)
            return;
        }

        // === running branch ===
        // If the player loses line of sight -> despawn immediately
        if (!player.m_142582_(mob)) {
            mob.m_146870_();
            return;
        }

        // Move away from the player (opposite direction)
        // compute direction from player to mob
        Vec3 fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0.0, mob.m_20189_() - player.m_20189_());
        // if exactly on top of player, choose direction opposite of where player looks
        if (fleeDir.m_82556_() < 1e-6) {
            Vec3 look = player.m_20252_(1.0f).m_82541_();
            fleeDir = new Vec3(-look.f_82479_, 0.0, -look.f_82481_);
        } else {
            fleeDir = new Vec3(fleeDir.f_82479_, 0.0, fleeDir.f_82481_).m_82541_();
        }

        // disable AI and keep gravity while running; movement is driven manually
        mob.m_21557_(true);
        mob.m_20242_(false);

        // maintain stable downward motion when airborne and keep horizontal motion away from player
        double speedFactor = 0.63;

        // determine whether mob is on ground: check block below center position
        BlockPos belowPos = mob.m_20183_().m_7495_();
        boolean onGround;
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        } else {
            // An unloaded block below counts as ground, so the mob does not fall into unloaded
            // chunks.
            onGround = true;
        }

        double currentVelY = mob.m_20184_().f_82480_;
        double newVelY;
        if (!onGround) {
            // apply gravity while falling
            newVelY = currentVelY - GRAVITY;
        } else {
            // on ground: keep Y non-positive
            newVelY = Math.min(currentVelY, 0.0);
        }

        Vec3 motion = new Vec3(fleeDir.f_82479_ * speedFactor, newVelY, fleeDir.f_82481_ * speedFactor);

        // Apply deterministic motion
        Vec3 startPos = mob.m_20182_();
        mob.m_20256_(motion);

        // Move via move() so collision/block interactions remain but wrap in try/catch
        try {
            mob.m_6478_(MoverType.SELF, motion);
        } catch (Throwable t) {
            // ignore move errors but ensure motion attempted
        }

        // If the actual movement collapsed (both components effectively zero), nudge
        double dx = mob.m_20185_() - startPos.f_82479_;
        double dz = mob.m_20189_() - startPos.f_82481_;
        if (Math.abs(dx) < 1e-5 && Math.abs(dz) < 1e-5) {
            double nudge = 0.5;
            double nx = mob.m_20185_() + fleeDir.f_82479_ * nudge;
            double nz = mob.m_20189_() + fleeDir.f_82481_ * nudge;
            mob.m_6021_(nx, mob.m_20186_(), nz);
        }

        // breaking behavior: every configured ticks attempt to break blocks in facing direction
        int ticksSinceBreak = data.m_128451_(KEY_LAST_BREAK);
        ticksSinceBreak++;
        data.m_128405_(KEY_LAST_BREAK, ticksSinceBreak);
        // The counter rises once per running tick and resets at 5, so blocks break every 5th tick,
        // four times a second.
        if (ticksSinceBreak >= BREAK_TICKS) {
            data.m_128405_(KEY_LAST_BREAK, 0);
            // break the block one step ahead of the mob in fleeDir
            double aheadX = mob.m_20185_() + fleeDir.f_82479_ * (1.0);
            double aheadY = mob.m_20186_();
            double aheadZ = mob.m_20189_() + fleeDir.f_82481_ * (1.0);
            BlockPos aheadPos = BlockPos.m_274561_(aheadX, aheadY, aheadZ);
            // try to break block at aheadPos, otherwise the one above
            if (level.m_46749_(aheadPos)) {
                BlockState bs = level.m_8055_(aheadPos);
                // Only the block at feet height is tried first; the one above is tried only when
                // that block is air or the excluded block.
                if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
                    // destroy and drop items
                    level.m_46961_(aheadPos, true);
                } else {
                    // otherwise try the block above
                    BlockPos tryAbove = aheadPos.m_7494_();
                    if (level.m_46749_(tryAbove)) {
                        BlockState bs2 = level.m_8055_(tryAbove);
                        if (!bs2.m_60795_() && bs2.m_60734_() != Blocks.f_50752_) {
                            level.m_46961_(tryAbove, true);
                        }
                    }
                }
            }
            // also break a small 2x2x2 area around the mob's own position to ensure progress
            BlockPos base = mob.m_20183_();
            // Offsets run from 0 to 1 toward the flee direction, so the cube covers the mob's body
            // height and the blocks ahead of it, leaving the block under the mob.
            int stepX = fleeDir.f_82479_ >= 0 ? 1 : -1;
            int stepZ = fleeDir.f_82481_ >= 0 ? 1 : -1;
            for (int dxOff = 0; dxOff <= 1; dxOff++) {
                for (int dyOff = 0; dyOff <= 1; dyOff++) {
                    for (int dzOff = 0; dzOff <= 1; dzOff++) {
                        BlockPos p = base.m_7918_(dxOff * stepX, dyOff, dzOff * stepZ);
                        if (level.m_46749_(p)) {
                            BlockState bs = level.m_8055_(p);
                            if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
                                level.m_46961_(p, true);
                            }
                        }
                    }
                }
            }
        }

        // despawn 8 seconds after running started
        if (data.m_128441_(KEY_RUN_START)) {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        } else {
            // set run-start if somehow missing (safety)
            data.m_128356_(KEY_RUN_START, now);
        }
    }

    // helper to start run mode and record when it started
    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        // Resetting the counter means the first break happens 5 ticks after running starts.
        data.m_128405_(KEY_LAST_BREAK, 0);
        // disable AI and keep gravity for the manual run
        mob.m_21557_(true); // disable ai
        mob.m_20242_(false); // keep gravity
    }
}
