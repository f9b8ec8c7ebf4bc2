/*
 * Makes each hide entity on the server turn toward its nearest player. Once that player looks
 * toward it, the hide crouches for a short timed animation, then plays a cave sound and is ended
 * through m_146870_. The animation state lives in two places that must agree: the entity's
 * play-sneak flag decides which branch runs, and the persistent "hidePlayStartTick" value holds
 * the tick when the animation began. Both are set together on the trigger tick, so later ticks
 * count the duration from that point.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESHIDEEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class HideBehaviorProcedure {
    private static final double FOV_HALF_DEG = 65.0;
    /**
     * Half-angle of the player's view cone. cos(65°) ≈ 0.423 becomes the smallest dot product
     * between the normalized look vector and the direction-to-hide vector that still counts as
     * seen.
     */
    private static final double LOOK_DOT_THRESHOLD = Math.cos(Math.toRadians(FOV_HALF_DEG));
    /**
     * Math.round(14.2) gives 14, so the animation ends 14 ticks after its start tick.
     */
    private static final long ANIM_DURATION_TICKS = Math.round(14.2);

    @SubscribeEvent
    public static void onHideTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof FROMTHECAVESHIDEEntity hide)) return;
        Level level = hide.m_9236_();
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel server)) return;

        // nearest player
        ServerPlayer closest = null;
        // Squared distances are compared, so no square root is needed. With no players in the
        // level, closest stays null and the tick is skipped.
        double minDistSq = Double.MAX_VALUE;
        for (ServerPlayer p : server.m_6907_()) {
            double dsq = hide.m_20280_(p);
            if (dsq < minDistSq) {
                minDistSq = dsq;
                closest = p;
            }
        }
        if (closest == null) return;

        // --- Orientation: face the player's eyes (rotate the hide entity) ---
        Vec3 fromEye = hide.m_20182_().m_82520_(0, hide.m_20192_(), 0);
        Vec3 toEye = closest.m_20182_().m_82520_(0, closest.m_20192_(), 0);
        Vec3 dir = toEye.m_82546_(fromEye);
        // The squared-length guard avoids normalizing a near-zero vector when both eye positions
        // nearly coincide.
        if (dir.m_82556_() > 1.0E-4) {
            Vec3 dirN = dir.m_82541_();
            // Yaw is atan2(z, x) minus 90: a direction of (0, 0, 1) gives 90 − 90 = 0, and (1, 0,
            // 0) gives 0 − 90 = −90. Pitch is negated, so a player above the hide gives a negative
            // pitch.
            float yaw = (float) (Math.atan2(dirN.f_82481_, dirN.f_82479_) * 180.0 / Math.PI) - 90.0F;
            float flat = (float) Math.sqrt(dirN.f_82479_ * dirN.f_82479_ + dirN.f_82481_ * dirN.f_82481_);
            float pitch = (float) (-Math.atan2(dirN.f_82480_, flat) * 180.0 / Math.PI);

            // The same yaw goes into all three rotation fields so that they agree.
            hide.m_146922_(yaw);
            hide.f_20883_ = yaw;
            hide.f_20885_ = yaw;
            hide.m_146926_(pitch);
        }
        // --- end orientation ---

        // persistent data for animation bookkeeping
        CompoundTag nbt = hide.getPersistentData();
        long now = server.m_46467_();

        // If it's currently playing some animation (isPlaySneak true) — keep animation until duration elapses
        if (hide.isPlaySneak()) {
            long start = nbt.m_128454_("hidePlayStartTick");
            // A stored start of 0 counts as unset, which covers the case where the flag is true
            // but no start tick was recorded.
            if (start == 0L) {
                nbt.m_128356_("hidePlayStartTick", now);
                start = now;
            }

            hide.m_20124_(Pose.CROUCHING);

            // Example: with a start at tick 100, this fires at tick 114. Until then the hide stays
            // crouched and the method returns before the view check.
            if (now - start >= ANIM_DURATION_TICKS) {
                SoundEvent caveSound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ambient.cave"));
                // The sound plays only if the registry resolves this id, but the entity is ended
                // either way.
                if (caveSound != null) {
                    server.m_5594_(null, hide.m_20183_(), caveSound, SoundSource.HOSTILE, 1.0f, 1.0f);
                }

                hide.m_146870_();
                return;
            }
            return;
        }

        // --- view-angle check: player's look vs. vector from player's eyes to hide's eyes ---
        Vec3 eyePos = closest.m_20182_().m_82520_(0, closest.m_20192_(), 0);
        Vec3 toHide = hide.m_20182_().m_82520_(0, hide.m_20192_(), 0).m_82546_(eyePos);
        // Coincident eye positions give a zero vector that cannot be normalized, so the tick is
        // skipped.
        if (toHide.m_82556_() <= 0) return;
        Vec3 toHideNorm = toHide.m_82541_();
        Vec3 look = closest.m_20154_().m_82541_();
        double dot = look.m_82526_(toHideNorm);

        // Example: looking straight at the hide gives a dot of 1 and triggers. Looking 90 degrees
        // away gives 0, which is below 0.423, so nothing happens.
        if (dot >= LOOK_DOT_THRESHOLD) {
            hide.setPlaySneak(true);
            nbt.m_128356_("hidePlayStartTick", now);
            hide.m_20124_(Pose.CROUCHING);
        } else {
            return;
        }
    }
}
