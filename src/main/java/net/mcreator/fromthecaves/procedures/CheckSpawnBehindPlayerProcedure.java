/*
 * During phase 1, now and then spawns a FROMTHECAVESBEHIND mob just behind a player who is below y
 * 55, then steers every such mob tied to that player. A spawned mob stores the player's UUID and a
 * seen tick in its persistent data. Each later tick, the same call finds those mobs in a box
 * around the player and makes them look at the player. It also paths them to the spot behind the
 * player. When the player keeps one within a 120 degree view cone and line of sight for
 * DESPAWN_DELAY_TICKS ticks, it plays a cave sound and removes the mob.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CheckSpawnBehindPlayerProcedure {

    /**
     * Bounds handed to ChunkTensionProcedure, which returns the per-tick spawn chance used below.
     */
    private static final double BASE_PROB = 0.000065;
    private static final double MAX_PROB = 0.00009;

    /**
     * Distance behind the player, measured along the horizontal part of the look vector, used both
     * for the spawn point and for the follow target.
     */
    private static final double BEHIND_DISTANCE = 1.0;
    private static final double FOLLOW_RADIUS = 64.0;
    private static final double FOLLOW_SPEED = 0.8;

    /**
     * Ticks the player must keep the mob in view without a break before it is removed.
     */
    private static final long DESPAWN_DELAY_TICKS = 10L;
    /**
     * Full width of the view cone; half of it, 60 degrees, gives the cosine 0.5 that the dot
     * product must exceed.
     */
    private static final double FOV_DEGREES = 120.0;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player == null) return;
        // The player's own position is passed as x, y, z, so the follow box below is centred on
        // the player.
        execute(event.player.m_9236_(), event.player.m_20185_(), event.player.m_20186_(), event.player.m_20189_(), event.player);
    }

    public static void execute(LevelAccessor worldAcc, double x, double y, double z, Entity entity) {
        if (!(entity instanceof Player player)) return;
        if (!(worldAcc instanceof ServerLevel world)) return;

        int phase = PhaseManagerProcedure.getCurrentPhase(worldAcc);
        // This return also skips the follow loop, so outside phase 1 this code neither steers nor
        // removes existing mobs.
        if (phase != 1) return;

        // The height limit applies only to spawning; the follow loop after this block runs at any
        // height.
        if (y < 55.0) {

            double dynamicProb = ChunkTensionProcedure.getDynamicProbability(world, player, BASE_PROB, MAX_PROB);

            if (Math.random() < dynamicProb) {

                Vec3 look = player.m_20154_();
                // Only the x and z parts of the look vector are used. Looking along (0, 0, 1) puts
                // the spawn one block toward -z, while looking at (0, 0.6, 0.8) puts it only 0.8
                // blocks back.
                double sx = player.m_20185_() - (look.f_82479_ * BEHIND_DISTANCE);
                double sy = player.m_20186_();
                double sz = player.m_20189_() - (look.f_82481_ * BEHIND_DISTANCE);
                BlockPos spawnPos = BlockPos.m_274561_(sx, sy, sz);

                Entity rawMob = FromTheCavesModEntities.FROMTHECAVESBEHIND.get().m_262496_(world, spawnPos, MobSpawnType.MOB_SUMMONED);
                // A null result ends the whole call, so the follow loop is also skipped for this
                // tick.
                if (rawMob == null) {
                    return;
                }

                // If the mob spawned inside a block, move it to the first free block nearby
                BlockPos mPos = rawMob.m_20183_();
                if (!world.m_8055_(mPos).m_60795_()) {
                    boolean relocated = false;
                    // Offsets run from -3 to 3 on each axis with x outermost, so the first free
                    // block in that order wins, not the nearest. If none of the 343 positions is
                    // free, the mob stays where it spawned.
                    for (int dx = -3; dx <= 3 && !relocated; dx++) {
                        for (int dy = -3; dy <= 3 && !relocated; dy++) {
                            for (int dz = -3; dz <= 3 && !relocated; dz++) {
                                BlockPos checkPos = mPos.m_7918_(dx, dy, dz);
                                if (world.m_8055_(checkPos).m_60795_()) {
                                    // The mob is centred on the free block in x and z but keeps
                                    // the block's lower y.
                                    rawMob.m_6021_(checkPos.m_123341_() + 0.5, checkPos.m_123342_(), checkPos.m_123343_() + 0.5);
                                    relocated = true;
                                }
                            }
                        }
                    }
                }

                if (rawMob instanceof Mob summoned) {
                    summoned.m_21557_(false);
                    summoned.m_20242_(false);

                    summoned.m_21530_();

                    CompoundTag pd = summoned.getPersistentData();
                    // targetUUID ties the mob to this player, and the follow loop skips mobs whose
                    // stored id belongs to someone else. A seenTick of 0 means not yet seen.
                    pd.m_128362_("targetUUID", player.m_20148_());
                    pd.m_128356_("seenTick", 0L);

                    // The mob's rotations are copied from the player's yaw and pitch, so it starts
                    // out facing the same way.
                    summoned.m_146922_(player.m_146908_());
                    summoned.m_5618_(player.m_146908_());
                    summoned.m_5616_(player.m_146908_());
                    summoned.m_146926_(player.m_146909_());

                    Vec3 desiredFeet = computeBehindFeetPosition(player, BEHIND_DISTANCE);
                    summoned.m_21573_().m_26519_(desiredFeet.f_82479_, desiredFeet.f_82480_, desiredFeet.f_82481_, FOLLOW_SPEED);
                }
            }
        }

        // Search box around the player, reaching 64 blocks each way horizontally and 16 blocks
        // vertically.
        AABB box = new AABB(x - FOLLOW_RADIUS, y - 16.0, z - FOLLOW_RADIUS, x + FOLLOW_RADIUS, y + 16.0, z + FOLLOW_RADIUS);
        long now = world.m_46467_();

        List<Mob> nearby = world.m_6443_(Mob.class, box, candidate -> candidate.m_6095_() == FromTheCavesModEntities.FROMTHECAVESBEHIND.get());

        for (Mob m : nearby) {
            CompoundTag pd = m.getPersistentData();
            // Mobs without the key did not come from the spawn step above and are left alone.
            if (!pd.m_128441_("targetUUID")) continue;
            UUID targetUuid = pd.m_128342_("targetUUID");
            if (!targetUuid.equals(player.m_20148_())) continue;

            Vec3 desiredFeetPos = computeBehindFeetPosition(player, BEHIND_DISTANCE);

            try {
                // Errors from the look control are swallowed, so one mob cannot stop the loop for
                // the rest.
                m.m_21563_().m_148051_(player);
            } catch (Throwable ignored) {}

            long seenTick = pd.m_128454_("seenTick");
            boolean playerSees = false;
            Vec3 playerLook = player.m_20154_().m_82541_();
            // Unit vector from the player's eye to the mob's eye height; with both vectors
            // normalised, the dot product is the cosine of the angle between them.
            Vec3 toMob = m.m_20182_().m_82520_(0.0, m.m_20192_(), 0.0).m_82546_(player.m_146892_()).m_82541_();
            double dot = playerLook.m_82526_(toMob);

            double cosHalfFov = Math.cos(Math.toRadians(FOV_DEGREES) / 2.0);
            // A mob 45 degrees off the look gives about 0.707 and passes, while one 90 degrees off
            // gives 0 and fails.
            boolean withinFov = dot > cosHalfFov;
            boolean hasLos = false;

            try {
                if (player instanceof ServerPlayer serverPlayer) {
                    hasLos = serverPlayer.m_142582_(m);
                } else {
                    hasLos = player.m_142582_(m);
                }
            } catch (Throwable ignored) {
                // Any failure in the check counts as no line of sight, which keeps the mob alive.
                hasLos = false;
            }

            playerSees = withinFov && hasLos;

            // Despawn once the player has kept the mob in view long enough
            if (playerSees) {
                // The first tick the mob is seen only records the time; removal needs a later tick
                // at least DESPAWN_DELAY_TICKS on.
                if (seenTick == 0L) {
                    pd.m_128356_("seenTick", now);
                } else {

                    // Example: first seen at tick 1000, the mob is removed on the first tick at or
                    // after 1010 on which it is still seen.
                    long elapsed = now - seenTick;
                    if (elapsed >= DESPAWN_DELAY_TICKS) {

                        world.m_6263_(null, m.m_20185_(), m.m_20186_(), m.m_20189_(),
                                BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("minecraft:ambient.cave")),
                                SoundSource.AMBIENT, 1.0f, 1.0f);

                        m.m_146870_();
                        // This skips the path update for the removed mob.
                        continue;
                    }
                }
            } else {

                // Losing sight even once resets the timer, so the ten ticks must be continuous.
                if (seenTick != 0L) {
                    pd.m_128356_("seenTick", 0L);
                }
            }

            // The path target's Y is never below the world's minimum build height.
            double clampedY = Math.max(world.m_141937_(), desiredFeetPos.f_82480_);
            try {
                // The target is recomputed from the player's current position every tick, so the
                // mob keeps re-pathing to the spot behind the player.
                m.m_21573_().m_26519_(desiredFeetPos.f_82479_, clampedY, desiredFeetPos.f_82481_, FOLLOW_SPEED);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns the point that lies distance back along the x and z parts of the look vector, at the
     * player's own y; the vertical part of the look is dropped.
     */
    private static Vec3 computeBehindFeetPosition(Player player, double distance) {
        Vec3 look = player.m_20154_();
        Vec3 base = player.m_20182_();
        double tx = base.f_82479_ - (look.f_82479_ * distance);
        double tz = base.f_82481_ - (look.f_82481_ * distance);

        double ty = base.f_82480_;
        return new Vec3(tx, ty, tz);
    }
}
