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
 * Front mob life cycle kept in persistent data: idle and watching, then running (aggressive chase
 * or passive flee), then optionally digging, and it ends by removal.
 */
@Mod.EventBusSubscriber
public class SpawnFrontMobProcedure {
    // --- configurable constants ---
    private static final double BASE_PROB = 0.00002; // 0.002%
    /**
     * The chance per player tick lies within BASE_PROB and MAX_PROB, as passed to
     * ChunkTensionProcedure.
     */
    private static final double MAX_PROB = 0.000035; // 0.0035%
    private static final double MIN_DIST = 5.0;
    private static final double MAX_DIST = 40.0;
    private static final double WATCH_DISTANCE = 64.0; // blocks
    private static final double CHASE_TRIGGER_DIST = 10.0; // blocks
    private static final int LOOK_TRIGGER_TICKS = 160; // 8 seconds
    private static final double RUN_SPEED = 1.0; // blocks/tick
    private static final int RUN_DURATION_TICKS = 160; // 8 seconds
    private static final int BREAK_TICKS = 5; // break interval
    private static final int BREAK_SEARCH_AHEAD = 1; // look ahead
    /**
     * Applied once per tick while airborne in passive flee: after 3 ticks of falling, vertical
     * speed has dropped by 0.24.
     */
    private static final double GRAVITY = 0.08; // simple gravity acceleration (negative applied to Y)

    private static final double AGGRESSIVE_PROB = 0.4; // 40% aggressive mode chance
    /**
     * With a max health of 20, digging starts at 6 health or below.
     */
    private static final double DIG_HEALTH_RATIO = 0.30; // dig at 30% health
    private static final int DIG_BREAK_TICKS = 5; // break interval while digging
    /**
     * At DIG_DESCEND_SPEED 0.45 per tick, 40 ticks allow a descent of up to 18 blocks.
     */
    private static final int DIG_DURATION_TICKS = 40; // time allowed to dig (2 seconds)
    private static final double DIG_DESCEND_SPEED = 0.45; // descent speed while digging

    private static final String KEY_SPAWN_TIME = "front_spawnTime";
    private static final String KEY_LOOK_START = "front_lookStart";
    private static final String KEY_RUNNING = "front_running";
    private static final String KEY_RUN_START = "front_runStart";
    private static final String KEY_LAST_BREAK = "front_lastBreakTick";
    private static final String KEY_AGGRESSIVE = "front_aggressive";
    private static final String KEY_DIGGING = "front_digging";
    private static final String KEY_DIG_START = "front_digStart";
    private static final String KEY_DIG_LAST_BREAK = "front_digLastBreak";

    // 1) Spawn logic (run on player tick at END)
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Runs once per player tick, in the END phase only.
        if (ev.phase != TickEvent.Phase.END)
            return;
        Player player = ev.player;
        if (player.m_9236_().m_5776_())
            return; // server only

        // If player is above altitude 45 (sky islands), remove any FrontMob nearby and
        // skip spawning
        if (player.m_20186_() >= 45.0D) {
            // This runs on every tick while the player is at Y 45 or above, so no front mob lasts
            // inside the 64-block box around such a player.
            player.m_9236_().m_45976_(Mob.class, player.m_20191_().m_82400_(WATCH_DISTANCE))
                    .stream().filter(m -> m.m_6095_() == FromTheCavesModEntities.FROMTHECAVESFRONT.get())
                    .forEach(Entity::m_146870_);
            return;
        }

        ServerLevel level = (ServerLevel) player.m_9236_();
        int phase = PhaseManagerProcedure.getCurrentPhase(level);
        // Allow FrontMob spawns in phases 1 and 2
        if (phase != 2 && phase != 1)
            return;

        // spawn chance
        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(level, player, BASE_PROB, MAX_PROB);
        // Math.random() is in [0, 1), so a probability of 0 never spawns and only a roll below it
        // goes on.
        if (Math.random() >= dynamicProb)
            return;

        // choose a position between MIN_DIST and MAX_DIST in a random direction
        double angle = Math.random() * Math.PI * 2.0;
        // Uniform in [5, 40): a random value of 0.5 gives 22.5 blocks.
        double dist = MIN_DIST + Math.random() * (MAX_DIST - MIN_DIST);
        double sx = player.m_20185_() + Math.cos(angle) * dist;
        double sz = player.m_20189_() + Math.sin(angle) * dist;
        // The spawn height is the player's own Y with no ground search, so the block check below
        // rejects spots that are not free.
        double sy = player.m_20186_();

        Mob mob = (Mob) FromTheCavesModEntities.FROMTHECAVESFRONT.get()
                .m_262496_(level, BlockPos.m_274561_(sx, sy, sz), MobSpawnType.MOB_SUMMONED);
        if (mob == null)
            return;

        // if spawned inside a block, remove it
        BlockPos mPos = mob.m_20183_();
        // The spawned mob is removed when the block at its position is not air.
        if (!level.m_8055_(mPos).m_60795_()) {
            mob.m_146870_();
            return;
        }

        // initial setup
        mob.m_20242_(false);
        mob.m_21557_(false);
        mob.m_21530_();

        CompoundTag data = mob.getPersistentData();
        data.m_128356_(KEY_SPAWN_TIME, level.m_46467_());
        data.m_128379_(KEY_RUNNING, false);
        data.m_128473_(KEY_LOOK_START);
        data.m_128473_(KEY_RUN_START);
        // Break counter counts ticks since the last break attempt and is read back in the passive
        // flee branch.
        data.m_128405_(KEY_LAST_BREAK, 0);
        // decide mode: aggressive or passive
        boolean aggressive = Math.random() < AGGRESSIVE_PROB;
        // The mode is rolled once at spawn and kept for the mob's whole life.
        data.m_128379_(KEY_AGGRESSIVE, aggressive);
        data.m_128379_(KEY_DIGGING, false);
    }

    // 2) Mob logic (server only)
    @SubscribeEvent
    public static void onMobTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob))
            return;
        // Type check before the side check, so other mobs cost only an equality test.
        if (!mob.m_6095_().equals(FromTheCavesModEntities.FROMTHECAVESFRONT.get()))
            return;
        if (mob.m_9236_().f_46443_)
            return; // server only

        ServerLevel level = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();
        long now = level.m_46467_();

        // find nearest player within WATCH_DISTANCE
        Player player = level.m_45930_(mob, WATCH_DISTANCE);

        // If we've already entered the digging state, keep digging even if no player is nearby
        if (player == null && !data.m_128471_(KEY_DIGGING)) {
            // no player, nothing to do for now
            return;
        }

        // If digging, handle digging behavior (descend) and destroy blocks below; don't re-evaluate player
        if (data.m_128471_(KEY_DIGGING)) {
            // Digging ignores players entirely and ends only by removal inside handleDigging.
            handleDigging(mob, data, level, now);
            return;
        }

        // Otherwise compute distance to nearest player
        double dist = player != null ? mob.m_20270_(player) : Double.MAX_VALUE;
        boolean running = data.m_128471_(KEY_RUNNING);
        boolean aggressive = data.m_128471_(KEY_AGGRESSIVE);

        if (!running) {
            // When not running, face the player horizontally (pitch fixed at 0)
            if (player != null) {
                double dx = player.m_20185_() - mob.m_20185_();
                double dz = player.m_20189_() - mob.m_20189_();
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                mob.m_146922_(yaw);
                mob.f_20883_ = yaw;
                mob.f_20885_ = yaw;
                mob.m_146926_(0.0F);
            }

            // If player is close, both modes trigger chase
            if (player != null) {
                // A player within 10 blocks starts the run at once, in either mode.
                if (dist <= CHASE_TRIGGER_DIST) {
                    startRunning(mob, data, now);
                    return;
                }

                // Otherwise check LOOK_TRIGGER condition: player watching AND line-of-sight
                boolean hasLOS = player.m_142582_(mob);
                Vec3 playerLook = player.m_20252_(1.0F).m_82541_();
                Vec3 toMob = new Vec3(mob.m_20185_() - player.m_20185_(), mob.m_20186_() - player.m_20186_(),
                        mob.m_20189_() - player.m_20189_());
                // Zero distance has no direction to normalize, so the gaze timer is cleared and
                // the tick ends.
                if (toMob.m_82553_() == 0.0) {
                    if (data.m_128441_(KEY_LOOK_START))
                        data.m_128473_(KEY_LOOK_START);
                    return;
                }
                Vec3 toMobNorm = toMob.m_82541_();
                double dot = playerLook.f_82479_ * toMobNorm.f_82479_ + playerLook.f_82480_ * toMobNorm.f_82480_
                        + playerLook.f_82481_ * toMobNorm.f_82481_;
                // 0.95 is the cosine of about 18 degrees off the look direction, and the player
                // must also have line of sight.
                boolean inSightCone = (dot > 0.95) && hasLOS; // ~18 degrees cone

                // The gaze must be unbroken: leaving the cone clears KEY_LOOK_START, so 160 ticks
                // are counted from the most recent start.
                if (inSightCone) {
                    if (!data.m_128441_(KEY_LOOK_START)) {
                        data.m_128356_(KEY_LOOK_START, now);
                    } else {
                        long started = data.m_128454_(KEY_LOOK_START);
                        if (now - started >= LOOK_TRIGGER_TICKS) {
                            startRunning(mob, data, now);
                            return;
                        }
                    }
                } else {
                    if (data.m_128441_(KEY_LOOK_START))
                        data.m_128473_(KEY_LOOK_START);
                }
            }
            return; // done handling non-running state
        }

        // Running state
        // If aggressive, we don't despawn when unseen; instead chase player and attempt attacks
        if (aggressive) {
            if (player == null) {
                // no player -> despawn
                mob.m_146870_();
                return;
            }

            // Enable AI and chase like a zombie/mob: set noAi false and navigate to player
            try {
                mob.m_21557_(false);
                mob.m_20242_(false);
                // Aggressive chase uses 1.4 times RUN_SPEED, that is 1.4, re-issued every tick.
                mob.m_21573_().m_5624_(player, RUN_SPEED * 1.4);
            } catch (Throwable ex) {
                // fallback: give direct velocity towards player
                Vec3 dir = player.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
                // Only the horizontal velocity is replaced; vertical velocity is kept.
                mob.m_20334_(dir.f_82479_ * RUN_SPEED * 1.4, mob.m_20184_().f_82480_, dir.f_82481_ * RUN_SPEED * 1.4);
                try { mob.m_6478_(MoverType.SELF, mob.m_20184_()); } catch (Throwable ignored) {}
            }

            // If close enough, attempt using mob attack method like zombie: tryAttack
            double distSq = mob.m_20280_(player);
            // Squared distances are compared, so 6.25 stands for 2.5 blocks without a square root.
            if (distSq <= (2.5 * 2.5)) {
                try {
                    mob.m_7327_(player);
                } catch (Throwable ignored) {}
            }

            // Check health-based dig activation
            if (mob.m_21223_() <= mob.m_21233_() * DIG_HEALTH_RATIO) {
                // The health check comes after the attack, so a low-health mob still swings once
                // on the tick it starts digging.
                startDigging(mob, data, now);
                return;
            }

            // end chasing after RUN_DURATION_TICKS same as passive
            if (data.m_128441_(KEY_RUN_START) && now - data.m_128454_(KEY_RUN_START) >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
            return;
        }

        // Passive (non-aggressive) behavior: despawn if not seen by player
        if (player != null && !player.m_142582_(mob)) {
            // despawn
            mob.m_146870_();
            return;
        }

        // determine direction (horizontal only). If player is null, default to +X
        Vec3 fleeDir;
        if (player != null) {
            fleeDir = new Vec3(mob.m_20185_() - player.m_20185_(), 0, mob.m_20189_() - player.m_20189_());
        } else {
            fleeDir = new Vec3(1, 0, 0);
        }
        // Below 1.0E-6 squared, that is about 0.001 blocks horizontally, the flee direction falls
        // back to the opposite of the player's look.
        if (fleeDir.m_82556_() < 1.0E-6) { // squared length near zero
            // fallback: opposite of the player's look direction
            Vec3 look = player != null ? player.m_20252_(1.0F).m_82541_() : new Vec3(1, 0, 0);
            fleeDir = new Vec3(-look.f_82479_, 0, -look.f_82481_); // direction away from look
        } else {
            fleeDir = new Vec3(fleeDir.f_82479_, 0, fleeDir.f_82481_).m_82541_();
        }

        // Disable AI and apply simple horizontal movement + gravity when airborne
        mob.m_21557_(true);
        mob.m_20242_(false);
        double speedFactor = 0.9;

        // basic ground check under the mob to decide gravity application
        BlockPos belowPos = mob.m_20183_().m_7495_();
        boolean onGround = true;
        // When level.m_46749_ rejects belowPos, onGround stays true and no gravity is added.
        if (level.m_46749_(belowPos)) {
            BlockState belowState = level.m_8055_(belowPos);
            onGround = !belowState.m_60795_();
        }

        double currentVelY = mob.m_20184_().f_82480_;
        // On ground, upward speed is clamped to 0 and downward speed is kept; in the air, GRAVITY
        // is subtracted each tick.
        double newVelY = onGround ? Math.min(currentVelY, 0.0) : (currentVelY - GRAVITY);

        Vec3 motion = new Vec3(fleeDir.f_82479_ * speedFactor, newVelY, fleeDir.f_82481_ * speedFactor);
        Vec3 startPos = mob.m_20182_();
        mob.m_20256_(motion);
        try {
            mob.m_6478_(MoverType.SELF, motion);
        } catch (Throwable ignored) {
        }

        double dx = mob.m_20185_() - startPos.f_82479_;
        double dz = mob.m_20189_() - startPos.f_82481_;
        // dx and dz are the actual horizontal movement of this tick, so the 0.5-block teleport
        // happens only when the horizontal step is below 1.0E-5 on both axes.
        if (Math.abs(dx) < 1.0E-5 && Math.abs(dz) < 1.0E-5) {
            double nudge = 0.5;
            double nx = mob.m_20185_() + fleeDir.f_82479_ * nudge;
            double nz = mob.m_20189_() + fleeDir.f_82481_ * nudge;
            mob.m_6021_(nx, mob.m_20186_(), nz);
        }

        // breaking behavior every BREAK_TICKS
        int ticksSinceBreak = data.m_128451_(KEY_LAST_BREAK);
        ticksSinceBreak++;
        data.m_128405_(KEY_LAST_BREAK, ticksSinceBreak);
        // The counter resets at 5, giving one break attempt every 5 ticks, at most 4 per second.
        if (ticksSinceBreak >= BREAK_TICKS) {
            data.m_128405_(KEY_LAST_BREAK, 0);

            // Checks the block 1 block ahead along fleeDir at foot height; if that block is air,
            // it tries the block above it.
            double aheadX = mob.m_20185_() + fleeDir.f_82479_ * 1.0;
            double aheadY = mob.m_20186_();
            double aheadZ = mob.m_20189_() + fleeDir.f_82481_ * 1.0;
            BlockPos aheadPos = BlockPos.m_274561_(aheadX, aheadY, aheadZ);
            if (level.m_46749_(aheadPos)) {
                BlockState bs = level.m_8055_(aheadPos);
                if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
                    if (!ProtectedBlocksProcedure.isProtected(bs)) {
                        // At most one block is broken per attempt; the return also skips the
                        // run-time and health checks on that tick.
                        RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, aheadPos, false);
                        return;
                    }
                } else {
                    BlockPos tryAbove = aheadPos.m_7494_();
                    if (level.m_46749_(tryAbove)) {
                        BlockState bs2 = level.m_8055_(tryAbove);
                        if (!bs2.m_60795_() && bs2.m_60734_() != Blocks.f_50752_ && !ProtectedBlocksProcedure.isProtected(bs2)) {
                            RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, tryAbove, false);
                            return;
                        }
                    }
                }
            }

            // With nothing broken ahead, it scans the 2x2x2 cube at offsets -1..0 from the mob's
            // block and breaks the first eligible block.
            BlockPos base = mob.m_20183_();
            for (int dxOff = -1; dxOff <= 0; dxOff++) {
                for (int dyOff = -1; dyOff <= 0; dyOff++) {
                    for (int dzOff = -1; dzOff <= 0; dzOff++) {
                        BlockPos p = base.m_7918_(dxOff, dyOff, dzOff);
                        if (level.m_46749_(p)) {
                            BlockState bs = level.m_8055_(p);
                            if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_) {
                                if (!ProtectedBlocksProcedure.isProtected(bs)) {
                                    RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, p, false);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Check if run has exceeded RUN_DURATION_TICKS
        if (data.m_128441_(KEY_RUN_START)) {
            long runStart = data.m_128454_(KEY_RUN_START);
            if (now - runStart >= RUN_DURATION_TICKS) {
                mob.m_146870_();
                return;
            }
        } else {
            // Fallback start for the run timer when the key is absent.
            data.m_128356_(KEY_RUN_START, now);
        }

        // If not aggressive and health low -> start digging
        if (!aggressive && mob.m_21223_() <= mob.m_21233_() * DIG_HEALTH_RATIO) {
            startDigging(mob, data, now);
            return;
        }
    }

    private static void startRunning(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_RUNNING, true);
        data.m_128356_(KEY_RUN_START, now);
        // Resetting the counter makes the first break attempt come 5 ticks after the run starts.
        data.m_128405_(KEY_LAST_BREAK, 0);
        mob.m_21557_(true);
        mob.m_20242_(false);
    }

    private static void startDigging(Mob mob, CompoundTag data, long now) {
        data.m_128379_(KEY_DIGGING, true);
        data.m_128356_(KEY_DIG_START, now);
        data.m_128405_(KEY_DIG_LAST_BREAK, 0);
        // disable AI so it can move downward freely
        mob.m_21557_(true);
        mob.m_20242_(false);
    }

    private static void handleDigging(Mob mob, CompoundTag data, ServerLevel level, long now) {
        // start timer
        if (!data.m_128441_(KEY_DIG_START)) {
            data.m_128356_(KEY_DIG_START, now);
        }
        long digStart = data.m_128454_(KEY_DIG_START);
        long elapsed = now - digStart;

        // break blocks below periodically
        int ticksSinceDigBreak = data.m_128451_(KEY_DIG_LAST_BREAK);
        ticksSinceDigBreak++;
        data.m_128405_(KEY_DIG_LAST_BREAK, ticksSinceDigBreak);
        // One break attempt below the mob every 5 ticks, the same rate as while fleeing.
        if (ticksSinceDigBreak >= DIG_BREAK_TICKS) {
            data.m_128405_(KEY_DIG_LAST_BREAK, 0);
            BlockPos below = mob.m_20183_().m_7495_();
            if (level.m_46749_(below)) {
                BlockState bs = level.m_8055_(below);
                if (!bs.m_60795_() && bs.m_60734_() != Blocks.f_50752_ && !ProtectedBlocksProcedure.isProtected(bs)) {
                    RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, below, false);
                }
            }
        }

        // descend: set vertical velocity and move down
        Vec3 motion = new Vec3(0.0, -DIG_DESCEND_SPEED, 0.0);
        mob.m_20256_(motion);
        // The move runs before the limit checks, so the mob still descends on the tick it is
        // removed.
        try { mob.m_6478_(MoverType.SELF, motion); } catch (Throwable ignored) {}

        // dig time limit reached
        if (elapsed >= DIG_DURATION_TICKS) {
            mob.m_146870_();
            return;
        }
        // Also removed once below Y -16 or when its block Y is 1 or less, even if time remains.
        if (mob.m_20186_() < -16.0 || mob.m_20183_().m_123342_() <= 1) {
            // underground far depth, despawn/kill
            mob.m_146870_();
            return;
        }
    }
}
