/*
 * Spawns a custom spider 32 blocks below a server-side player on a small random chance, carves a
 * 2x2x2 pocket for it and stores the player's block position in its persistent data. On each
 * living tick, a spider of that type that has the stored target first clears blocks on a timer and
 * moves straight toward the target. Once close, it switches to running horizontally away until a
 * despawn tick. The spawn handler and the tick handlers share state only through the su_ keys in
 * the entity's persistent data, and a spider without the target keys is ignored. Any such spider
 * within 4 blocks of any player is removed with a cave sound.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.TickEvent;

@Mod.EventBusSubscriber
public class SpiderUnderPlayerProcedure {

    /**
     * Passed to ChunkTensionProcedure.getDynamicProbability, whose result is the per-tick spawn
     * chance compared against Math.random().
     */
    private static final double BASE_PROB = 0.00003;
    private static final double MAX_PROB = 0.000045;

    private static final int SPAWN_DEPTH = 32;
    /**
     * Ticks between block-clearing passes, so 20 means one pass a second at the normal 20 ticks
     * per second.
     */
    private static final int BREAK_INTERVAL = 20;

    /**
     * Horizontal blocks per tick: NAV_SPEED while heading to the target, RUN_SPEED after arriving.
     */
    private static final double NAV_SPEED = 0.45;
    private static final double RUN_SPEED = 1.0;

    private static final double ARRIVE_DISTANCE = 5.0;
    private static final double ARRIVE_Y_DIFF = 3.0;
    /**
     * The run phase lasts this many ticks after arrival before the spider is discarded.
     */
    private static final long RUN_DESPAWN_TICKS = 60;
    /**
     * Compared squared (16.0) against squared distance to each player.
     */
    private static final double FORCE_DESPAWN_DISTANCE = 4.0;

    /**
     * Persistent-data keys written at spawn and read by the living-tick handlers; the three target
     * keys must all exist for a spider to be driven.
     */
    private static final String KEY_TARGET_X = "su_targetX";
    private static final String KEY_TARGET_Y = "su_targetY";
    private static final String KEY_TARGET_Z = "su_targetZ";
    private static final String KEY_NEXT_BREAK = "su_nextBreakTick";
    private static final String KEY_RUNNING = "su_running";
    private static final String KEY_RUN_START = "su_runStartTick";
    private static final String KEY_DESPAWN_AT = "su_despawnAtTick";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        // Only the END phase is used, so the spawn roll happens once per player tick.
        if (ev.phase != TickEvent.Phase.END) return;
        if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) return;
        Player player = ev.player;
        // The ServerLevel cast below relies on this client-side return.
        if (player.level().isClientSide()) return;

        ServerLevel server = (ServerLevel) player.level();

        int phase = PhaseManagerProcedure.getCurrentPhase(server);
        if (phase != 1 && phase != 2 && phase != 3) return;

        double dynamicProb = ChunkTensionProcedure.getDynamicProbability(server, player, BASE_PROB, MAX_PROB);
        // Math.random() is in [0,1), so the spawn chance equals dynamicProb; at 0.00003 that is
        // about one spawn per 33,000 player ticks.
        if (Math.random() >= dynamicProb) return;

        // Players at Y 90 or higher never get a spider.
        if (player.getY() >= 90.0) return;

        double sx = player.getX();
        double sy = player.getY() - SPAWN_DEPTH;
        double sz = player.getZ();

        // containing() floors each coordinate: a player at Y 40.7 gives sy 8.7 and a center at Y
        // 8.
        BlockPos center = BlockPos.containing(sx, sy, sz);

        final int minY = server.getMinBuildHeight() + 1;
        final int maxY = server.getMaxBuildHeight() - 2;
        // The cavity reaches one block above center, so capping center at maxBuildHeight - 2 keeps
        // center+1 on the highest buildable layer.
        if (center.getY() < minY || center.getY() > maxY) return;

        // The pocket is carved before the spider is placed so it does not spawn inside solid
        // blocks.
        createSpawnCavity(server, center);

        Mob spider = FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get().create(server);
        if (spider == null) return;

        // The spider sits at the middle of the center block, which is the lowest corner of the
        // carved 2x2x2 pocket.
        spider.moveTo(center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5, 0f, 0f);

        spider.setNoGravity(false);
        spider.setNoAi(false);
        // Persistence stops natural despawning, so removal only happens through the despawn paths
        // below.
        spider.setPersistenceRequired();

        var nbt = spider.getPersistentData();
        // The target is fixed at spawn; later player movement does not change it.
        BlockPos targetBlockPos = player.blockPosition();
        nbt.putInt(KEY_TARGET_X, targetBlockPos.getX());
        nbt.putInt(KEY_TARGET_Y, targetBlockPos.getY());
        nbt.putInt(KEY_TARGET_Z, targetBlockPos.getZ());

        long now = server.getGameTime();
        nbt.putLong(KEY_NEXT_BREAK, now + BREAK_INTERVAL);
        nbt.putBoolean(KEY_RUNNING, false);
        // Clearing the run keys guarantees the spider starts in the navigation phase.
        nbt.remove(KEY_RUN_START);
        nbt.remove(KEY_DESPAWN_AT);

        server.addFreshEntity(spider);
    }

    /**
     * Clears the eight blocks from center to center+1 on each axis, skipping unloaded positions,
     * bedrock and blocks ProtectedBlocksProcedure reports as protected. If the check or the
     * recorded destroy throws, the block is set to air directly.
     */
    private static void createSpawnCavity(ServerLevel level, BlockPos center) {
        for (int dx = 0; dx <= 1; ++dx)
            for (int dy = 0; dy <= 1; ++dy)
                for (int dz = 0; dz <= 1; ++dz) {
                    BlockPos p = center.offset(dx, dy, dz);
                    if (level.isLoaded(p)) {
                        BlockState bs = level.getBlockState(p);
                        if (bs.getBlock() != Blocks.BEDROCK) {
                            try {
                                if (!net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(bs)) {
                                    net.mcreator.fromthecaves.procedures.RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, p, false);
                                }
                            } catch (Throwable ex) {
                                level.setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
                            }
                        }
                    }
                }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
        Entity ent = ev.getEntity();
        if (!(ent instanceof Mob mob)) return;
        // The handler runs for every living entity, so anything that is not this spider type
        // returns at once.
        if (!mob.getType().equals(FromTheCavesModEntities.FROMTHECAVESBELOWSPIDER.get())) return;

        Level level = mob.level();
        if (level.isClientSide()) return;
        ServerLevel server = (ServerLevel) level;

        var data = mob.getPersistentData();
        long now = server.getGameTime();

        if (!data.contains(KEY_TARGET_X) || !data.contains(KEY_TARGET_Y) || !data.contains(KEY_TARGET_Z)) return;
        int tx = data.getInt(KEY_TARGET_X);
        int ty = data.getInt(KEY_TARGET_Y);
        int tz = data.getInt(KEY_TARGET_Z);
        Vec3 targetPos = new Vec3(tx + 0.5, ty + 0.5, tz + 0.5);

        // Checked before either phase, so a close player ends the spider in both navigation and
        // running.
        if (checkForcedDespawn(server, mob)) return;

        boolean running = data.getBoolean(KEY_RUNNING);
        if (!running) {
            handleNavigationPhase(server, mob, data, targetPos, now);
        } else {
            handleRunningPhase(server, mob, data, tx, tz, now);
        }
    }

    /**
     * Checks every player in the level, not just the one the target came from, and returns true
     * after discarding so the caller stops.
     */
    private static boolean checkForcedDespawn(ServerLevel level, Mob mob) {
        double forcedDistSq = FORCE_DESPAWN_DISTANCE * FORCE_DESPAWN_DISTANCE;
        for (Player p : level.players()) {
            if (mob.distanceToSqr(p) <= forcedDistSq) {
                playCaveSound(level, mob.position());
                mob.discard();
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks are cleared before moving so the path is open this tick, and arrival is then tested
     * against the position after the move.
     */
    private static void handleNavigationPhase(ServerLevel level, Mob mob, CompoundTag data, Vec3 targetPos, long now) {
        handleBlockBreaking(level, mob, data, targetPos, now);
        moveTowardsTarget(mob, targetPos);
        checkArrival(mob, data, targetPos, now);
    }

    private static void handleBlockBreaking(ServerLevel level, Mob mob, CompoundTag data, Vec3 targetPos, long now) {
        if (!data.contains(KEY_NEXT_BREAK)) data.putLong(KEY_NEXT_BREAK, now + BREAK_INTERVAL);
        long nextBreak = data.getLong(KEY_NEXT_BREAK);
        if (now < nextBreak) return;

        data.putLong(KEY_NEXT_BREAK, now + BREAK_INTERVAL);

        // Each axis direction is just the sign of the offset: a target at (+10, +30, -3) from the
        // mob gives (1, 1, -1).
        Vec3 toTarget = targetPos.subtract(mob.position());
        double len = toTarget.length();
        int dirX = 0, dirY = 0, dirZ = 0;
        if (len > 1e-6) {
            dirX = (int) Math.signum(toTarget.x);
            dirY = (int) Math.signum(toTarget.y);
            dirZ = (int) Math.signum(toTarget.z);
        } else {
            // With the mob on the target, +Z is used as a default dig direction.
            dirZ = 1;
        }

        BlockPos base = mob.blockPosition();
        int baseYBelow = base.getY() - 1;

        // Clears a 2x2x2 box (offsets -1..0) around the mob's block and around each of the next
        // two steps along the direction.
        for (int step = 0; step <= 2; ++step) {
            BlockPos centerStep = base.offset(dirX * step, dirY * step, dirZ * step);
            for (int dx = -1; dx <= 0; ++dx)
                for (int dy = -1; dy <= 0; ++dy)
                    for (int dz = -1; dz <= 0; ++dz) {
                        BlockPos bp = centerStep.offset(dx, dy, dz);
                        // The layer directly under the mob's starting block is never cleared, so
                        // it keeps a floor.
                        if (bp.getY() == baseYBelow) continue;
                        if (!level.isLoaded(bp)) continue;

                        BlockState bs = level.getBlockState(bp);
                        if (bs.isAir() || bs.getBlock() == Blocks.BEDROCK) continue;

                        try {
                            if (!net.mcreator.fromthecaves.procedures.ProtectedBlocksProcedure.isProtected(bs)) {
                                net.mcreator.fromthecaves.procedures.RestoreBrokenBlocksManagerProcedure.destroyAndRecord(level, bp, false);
                            }
                        } catch (Throwable ex) {
                            level.setBlockAndUpdate(bp, Blocks.AIR.defaultBlockState());
                        }
                    }
        }
    }

    private static void moveTowardsTarget(Mob mob, Vec3 targetPos) {
        Vec3 toTarget = targetPos.subtract(mob.position());
        double distSq = toTarget.lengthSqr();
        // Within 0.01 block of the target the mob is left still.
        if (distSq < 1e-4) return;

        double dist = Math.sqrt(distSq);
        Vec3 dir = toTarget.scale(1.0 / dist);

        double verticalDiff = toTarget.y;
        double desiredY;
        // Vertical speed is 10% of the height gap, capped at 0.3: 30 blocks up gives 0.3 and 2 up
        // gives 0.2, while gaps within 0.5 keep the current Y velocity.
        if (verticalDiff > 0.5) {
            desiredY = Math.min(0.3, verticalDiff * 0.1);
        } else if (verticalDiff < -0.5) {
            desiredY = Math.max(-0.3, verticalDiff * 0.1);
        } else {
            desiredY = mob.getDeltaMovement().y;
        }

        // The 3D unit direction is scaled, so steep paths move slower horizontally; a target
        // straight above gives no horizontal motion.
        double mx = dir.x * NAV_SPEED;
        double mz = dir.z * NAV_SPEED;

        Vec3 motion = new Vec3(mx, desiredY, mz);

        // NoAi stops the mob's own goals from overriding the motion set here.
        mob.setNoAi(true);
        mob.setNoGravity(false);
        mob.setDeltaMovement(motion);

        Vec3 start = mob.position();
        try {
            mob.move(MoverType.SELF, motion);
        } catch (Throwable ignored) {
        }

        double dx = mob.getX() - start.x;
        double dz = mob.getZ() - start.z;
        // If the move made no horizontal progress, the mob is teleported 0.5 block along the
        // direction, passing whatever blocked it.
        if (Math.abs(dx) < 1e-5 && Math.abs(dz) < 1e-5) {
            double nudge = 0.5;
            double nx = mob.getX() + dir.x * nudge;
            double nz = mob.getZ() + dir.z * nudge;
            mob.teleportTo(nx, mob.getY(), nz);
        }
    }

    private static void checkArrival(Mob mob, CompoundTag data, Vec3 targetPos, long now) {
        double dx = mob.getX() - targetPos.x;
        double dy = mob.getY() - targetPos.y;
        double dz = mob.getZ() - targetPos.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double yDiff = Math.abs(dy);

        // Arrival needs both a 3D distance of 5 or less and a height gap of 3 or less.
        if (distance <= ARRIVE_DISTANCE && yDiff <= ARRIVE_Y_DIFF) {
            data.putBoolean(KEY_RUNNING, true);
            data.putLong(KEY_RUN_START, now);
            data.putLong(KEY_DESPAWN_AT, now + RUN_DESPAWN_TICKS);
            mob.setNoAi(true);
            mob.setNoGravity(false);

            Vec3 dir = new Vec3(mob.getX() - targetPos.x, 0.0, mob.getZ() - targetPos.z);
            // When the mob stands exactly above or below the target, the full 3D offset is
            // normalized instead of the flat one.
            if (dir.lengthSqr() < 1e-6) {
                dir = mob.position().subtract(targetPos).normalize();
            } else {
                dir = new Vec3(dir.x, 0.0, dir.z).normalize();
            }

            // Runs at RUN_SPEED away from the target and keeps the current vertical velocity.
            Vec3 runMotion = new Vec3(dir.x * RUN_SPEED, mob.getDeltaMovement().y, dir.z * RUN_SPEED);
            mob.setDeltaMovement(runMotion);
            try {
                mob.move(MoverType.SELF, runMotion);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Until the despawn tick stored at arrival, pushes the mob horizontally away from the target
     * column and applies its own gravity, since NoAi stays set.
     */
    private static void handleRunningPhase(ServerLevel level, Mob mob, CompoundTag data, int tx, int tz, long now) {
        long despawnAt = data.getLong(KEY_DESPAWN_AT);
        if (now >= despawnAt) {
            playCaveSound(level, mob.position());
            mob.discard();
            return;
        }

        Vec3 dir = new Vec3(mob.getX() - (tx + 0.5), 0.0, mob.getZ() - (tz + 0.5));
        // With the mob exactly on the target column, it runs toward +X.
        if (dir.lengthSqr() < 1e-6) dir = new Vec3(1, 0, 0);
        else dir = new Vec3(dir.x, 0.0, dir.z).normalize();

        BlockPos below = mob.blockPosition().below();
        // An unloaded block below counts as ground, so the mob does not fall into unloaded space.
        boolean onGround = true;
        if (level.isLoaded(below)) {
            BlockState down = level.getBlockState(below);
            onGround = !down.isAir();
        }

        double currentVelY = mob.getDeltaMovement().y;
        // On ground, upward velocity is clamped to zero; in air, 0.08 is subtracted each tick, so
        // after 5 ticks of falling from rest Y velocity is -0.4.
        double newVelY = onGround ? Math.min(currentVelY, 0.0) : currentVelY - 0.08;

        Vec3 motion = new Vec3(dir.x * RUN_SPEED, newVelY, dir.z * RUN_SPEED);
        mob.setDeltaMovement(motion);
        try {
            mob.move(MoverType.SELF, motion);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Plays the vanilla ambient.cave sound at volume 1 and pitch 0.65; the null player argument
     * means no player is excluded from hearing it.
     */
    private static void playCaveSound(ServerLevel level, Vec3 pos) {
        SoundEvent cave = BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("ambient.cave"));
        if (cave != null)
            level.playSound(null, pos.x, pos.y, pos.z, cave, SoundSource.AMBIENT, 1.0f, 0.65f);
    }
}
