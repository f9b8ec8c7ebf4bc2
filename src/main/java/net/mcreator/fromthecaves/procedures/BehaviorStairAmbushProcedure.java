/*
 * Drives the stair ambush mob each tick on the server, tying it to a target player whose UUID sits
 * in the mob's persistent data. Every tick the mob is turned to face that player. While not
 * chasing, it counts down the ticks the player keeps looking toward it, and at zero it switches to
 * chasing. While chasing, it leaves the player once a grace period has passed and it is more than
 * three blocks away. Its state lives in the FTC_ data keys, and shared cleanup goes through
 * StairAmbushManagerProcedure.cleanupFor.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BehaviorStairAmbushProcedure {

    // config
    private static final double CHASE_SPEED = 0.8;
    /**
     * Compared with the squared length of the mob-to-player offset, so no square root is taken.
     */
    private static final double DESPAWN_DIST_SQ = 9.0; // 3 blocks squared
    private static final int LOOK_TICKS = 25; // ticks of soft-lock before committing (server ticks, ~20 ticks = 1s)
    private static final long GRACE_TICKS = 20L; // ticks after commit before the despawn distance check applies

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        Entity ent = event.getEntity();
        if (!(ent instanceof PathfinderMob mob)) return;
        if (!(mob.m_6095_() == FromTheCavesModEntities.FROMTHECAVESSTAIRS.get())) return;
        if (mob.m_9236_().f_46443_) return; // server-side only

        ServerLevel world = (ServerLevel) mob.m_9236_();
        CompoundTag data = mob.getPersistentData();

        // If global spawns disabled -> force cleanup and return
        if (!FromTheCavesToggleManagerProcedure.isAllSpawnsEnabled()) {
            // Cleanup needs the stored target, but the mob is discarded even without one.
            if (data.m_128441_("FTC_Target")) {
                try {
                    StairAmbushManagerProcedure.cleanupFor(data.m_128342_("FTC_Target"));
                } catch (Throwable ignored) {
                }
            }
            mob.m_142687_(Entity.RemovalReason.DISCARDED);
            return;
        }

        if (!data.m_128441_("FTC_Target")) return;
        UUID targetId = data.m_128342_("FTC_Target");
        Player target = world.m_46003_(targetId);
        // A null lookup result also fails this instanceof check, so a target missing from this
        // level ends the ambush.
        if (!(target instanceof ServerPlayer player)) {
            StairAmbushManagerProcedure.cleanupFor(targetId);
            mob.m_142687_(Entity.RemovalReason.DISCARDED);
            return;
        }

        // Always rotate mob body/head to face the player (so it 'watches')
        Vec3 eyeP = player.m_20299_(1.0F);
        // The mob's reference point is half its height above its position, while the player's is
        // the true eye position.
        Vec3 eyeM = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.5, 0);
        Vec3 toP = eyeP.m_82546_(eyeM);
        // Skips a near-zero offset, where dividing by its length for the pitch would give NaN.
        if (toP.m_82556_() > 1.0e-4) {
            // atan2(z, x) minus 90 maps the offset to yaw, e.g. a player straight along +z gives
            // atan2(1, 0) = 90, so yaw 0.
            double yaw = Math.toDegrees(Math.atan2(toP.f_82481_, toP.f_82479_)) - 90.0;
            double pitch = -Math.toDegrees(Math.asin(toP.f_82480_ / toP.m_82553_()));
            mob.m_146922_((float) yaw);
            mob.m_146926_((float) pitch);
            mob.f_20885_ = (float) yaw;
            mob.f_20883_ = (float) yaw;
        }
        // Look helper as well
        mob.m_21563_().m_24960_(player, 45.0F, 45.0F);

        boolean chasing = data.m_128471_("FTC_Chasing");
        long now = world.m_46467_(); // server tick count

        if (!chasing) {
            // Soft-lock: Check if player is looking at the mob's position
            Vec3 look = player.m_20154_().m_82541_();
            Vec3 dirMob = eyeM.m_82546_(eyeP).m_82541_();
            double dot = look.m_82526_(dirMob);
            // cos 65° is about 0.42, and a dot of two unit vectors at or above it means the mob
            // lies within 65° of the player's view direction.
            final double LOOK_DOT_THRESHOLD = Math.cos(Math.toRadians(65.0));
            boolean lookingAtMob = dot >= LOOK_DOT_THRESHOLD;

            if (lookingAtMob) {
                // With no stored key the count starts from 25, so the first looking tick stores 24
                // and the 25th in a row starts the chase. Looking away removes the key and
                // restarts the count.
                int left = data.m_128441_("FTC_Countdown") ? data.m_128451_("FTC_Countdown") : LOOK_TICKS;
                left = left - 1;
                if (left <= 0) {
                    data.m_128473_("FTC_Countdown");
                    data.m_128379_("FTC_Chasing", true);
                    // The grace check in the chasing branch measures from this tick.
                    data.m_128356_("FTC_ChaseStartTick", now);
                    try {
                        mob.m_6858_(true);
                    } catch (Throwable ignored) {
                    }
                    PathNavigation nav = mob.m_21573_();
                    if (nav != null) nav.m_5624_(player, CHASE_SPEED);
                    // Added to the shared set so that cleanupFor can clear it with the rest of the
                    // player's entries.
                    StairAmbushManagerProcedure.chasing.add(targetId);
                } else {
                    data.m_128405_("FTC_Countdown", left);
                }
            } else {
                data.m_128473_("FTC_Countdown");
            }
        } else {
            // Already chasing -> rely on grace logic
            long start = data.m_128441_("FTC_ChaseStartTick") ? data.m_128454_("FTC_ChaseStartTick") : now;
            boolean inGrace = (now - start) < GRACE_TICKS;

            if (!inGrace) {
                Vec3 delta = mob.m_20182_().m_82546_(player.m_20182_());
                // For example, an offset of (3, 0, 1) gives 10 > 9, so the mob is removed.
                if (delta.m_82556_() > DESPAWN_DIST_SQ) {
                    StairAmbushManagerProcedure.cleanupFor(targetId);
                    mob.m_142687_(Entity.RemovalReason.DISCARDED);
                    return;
                }
            }

            // Ensure continued chase using navigation + movement fallback
            PathNavigation nav = mob.m_21573_();
            if (nav != null) {
                nav.m_5624_(player, CHASE_SPEED);
            } else {
                // The normalized offset includes its vertical part, so only x and z are scaled by
                // speed, while the current vertical motion is kept.
                Vec3 dir = toP.m_82541_();
                Vec3 motion = new Vec3(dir.f_82479_ * CHASE_SPEED, mob.m_20184_().f_82480_, dir.f_82481_ * CHASE_SPEED);
                mob.m_20256_(motion);
                mob.m_6478_(MoverType.SELF, motion);
            }
        }
    }
}
