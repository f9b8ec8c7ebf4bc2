/*
 * Drives per-tick chase and attack behaviour for three possessed mob types and for other mobs that
 * hold saved possession data while the phase is 2. A damage handler stamps the enderman's anger
 * time, which the tick handler then reads to shorten its pearl cooldown and add particles. Each
 * tick the mob faces the nearest player, then runs one type branch: pearl throws, a
 * leap-and-explode countdown, or a projectile volley. All three branches fall through to a shared
 * melee step. All timers live in the mob's persistent data as tick stamps compared against the
 * current game time, and a static phase cache is shared by both handlers.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge event bus, so both static handlers receive events from every level.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedMobChaseAttackProcedure {

    /**
     * Speeds, ranges and timers below are in blocks and ticks; only the enderman overrides melee
     * range and damage.
     */
    private static final double CHASE_PROBABILITY = 1.0D;
    private static final double CHASE_SPEED = 0.4D;
    private static final double ATTACK_RANGE = 1.6D;
    private static final int ATTACK_COOLDOWN = 20;
    private static final int NAV_UPDATE_INTERVAL = 10;

    /**
     * Pearl cooldowns in ticks; the shorter one applies while the enderman counts as angry.
     */
    private static final int PEARL_COOLDOWN = 30;
    private static final int PEARL_COOLDOWN_ANGRY = 10;

    private static final double END_ATTACK_RANGE = 2.0D;
    private static final float END_ATTACK_DAMAGE = 2.0F;
    private static final double END_PEARL_MIN_DIST = 2.5D;
    private static final float END_FOV = 20f;
    private static final int END_ANGRY_DURATION = 120;

    /**
     * Creeper leap tuning: the leap is scaled linearly between the MIN and MAX values as distance
     * goes from 4 to 64 blocks.
     */
    private static final double CRP_SWELL_DIST = 5.0D;
    private static final int CRP_SWELL_TIME = 45;
    private static final float CRP_EXPLOSION_POWER = 3.0F;
    private static final double CRP_MIN_JUMP_Y = 0.4D;
    private static final double CRP_MAX_JUMP_Y = 5.0D;
    private static final double CRP_MIN_JUMP_HORIZ = 0.2D;
    private static final double CRP_MAX_JUMP_HORIZ = 5.0D;
    private static final double CRP_MAX_CHECK_DIST = 64.0D;
    private static final double CRP_MIN_DIST_TO_JUMP = 4.0D;

    private static final int SP_COBWEB_COOLDOWN = 40;
    private static final double SP_PROJECTILE_SPEED = 1.5D;

    /**
     * The cached phase is updated only by getCachedPhase.
     */
    private static final long PHASE_CACHE_INTERVAL = 40L;
    private static int cachedPhase = -1;
    private static long lastPhaseCheckTick = -1L;

    /**
     * The cache is static, so all levels share one phase value for up to 40 ticks. Since
     * lastPhaseCheckTick starts at -1, the first refresh waits until now reaches 39, and -1 is
     * returned until then. If now is below the stored tick, it refreshes at once.
     */
    private static int getCachedPhase(ServerLevel level) {
        long now = level.m_46467_();
        if (now < lastPhaseCheckTick || now - lastPhaseCheckTick >= PHASE_CACHE_INTERVAL) {
            cachedPhase = PhaseManagerProcedure.getCurrentPhase(level);
            lastPhaseCheckTick = now;
        }
        return cachedPhase;
    }

    /**
     * Only possessed enderman damage matters here, and only in phase 2 for mobs with saved
     * possession data.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity() instanceof Mob mob) {
            // Client-side levels are skipped, which makes the ServerLevel cast below valid.
            if (mob.m_9236_().f_46443_) return;
            ServerLevel level = (ServerLevel) mob.m_9236_();
            int phase = getCachedPhase(level);
            if (phase != 2) return;
            if (!Phase2PossessionProcedure.hasSavedData(mob.m_20148_())) return;

            EntityType<?> type = mob.m_6095_();
            long now = level.m_46467_();
            CompoundTag pd = mob.getPersistentData();

            if (type.equals(FromTheCavesModEntities.POSSESSED_END.get())) {
                // Stores the hit time; the tick handler treats the next 120 ticks as angry.
                pd.m_128356_("p2pos_angry_time", now);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Same server-only, alive-only guard as the damage handler, checked before any state is
        // read.
        if (event.getEntity() instanceof Mob mob) {
            if (mob.m_9236_().f_46443_) return;
            if (mob.m_213877_() || mob.m_21224_()) return;

            ServerLevel level = (ServerLevel) mob.m_9236_();
            EntityType<?> type = mob.m_6095_();

            boolean isPossessedType = type.equals(FromTheCavesModEntities.POSSESSED_CRP.get())
                    || type.equals(FromTheCavesModEntities.POSSESSED_END.get())
                    || type.equals(FromTheCavesModEntities.POSSESSED_SP.get());

            // The three possessed types act in any phase, while other mobs also need phase 2 and
            // saved possession data.
            if (!isPossessedType) {
                int phase = getCachedPhase(level);
                if (phase != 2) return;
                if (!Phase2PossessionProcedure.hasSavedData(mob.m_20148_())) return;
            }

            // Nothing runs, including timer updates, when no player is within 64 blocks.
            Player tgt = level.m_45930_(mob, CRP_MAX_CHECK_DIST);
            if (tgt == null) return;

            CompoundTag pd = mob.getPersistentData();
            long now = level.m_46467_();

            boolean isEnderman = type.equals(FromTheCavesModEntities.POSSESSED_END.get());
            // Computed for every type, but only the enderman uses it to change behaviour.
            boolean playerLooking = isPlayerLooking(mob, tgt, END_FOV);

            // Faces the target unless this is an enderman being watched. Example: dx 0, dz 1 gives
            // atan2 90 degrees minus 90, so yaw 0; dy 1 over flat 1 gives pitch -45, looking up.
            if (!isEnderman || !playerLooking) {
                double dx = tgt.m_20185_() - mob.m_20185_();
                double dz = tgt.m_20189_() - mob.m_20189_();
                double dy = (tgt.m_20186_() + tgt.m_20192_()) - (mob.m_20186_() + mob.m_20192_());
                float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
                float flat = (float) Math.sqrt(dx * dx + dz * dz);
                float pitch = (float) (-Math.atan2(dy, flat) * 180.0D / Math.PI);

                mob.m_146922_(yaw);
                mob.f_20883_ = yaw;
                mob.f_20885_ = yaw;
                mob.m_146926_(pitch);
            }

            // A watched enderman stops its path and zeroes two movement inputs, so it freezes in
            // place.
            if (isEnderman && playerLooking) {
                mob.m_21573_().m_26573_();
                mob.f_20900_ = 0.0F;
                mob.f_20902_ = 0.0F;
            }

            double dist = mob.m_20270_(tgt);
            double currentAttackRange = ATTACK_RANGE;
            float currentAttackDamage = 1.0F;

            // Default melee is 1.0 damage within 1.6 blocks; the enderman hits for 2.0 within 2.0.
            if (type == FromTheCavesModEntities.POSSESSED_END.get()) {
                currentAttackRange = END_ATTACK_RANGE;
                currentAttackDamage = END_ATTACK_DAMAGE;
            }

            long lastNavUpdate = pd.m_128454_("p2pos_lastNavUpdate");
            boolean shouldUpdateNav = (now - lastNavUpdate) >= NAV_UPDATE_INTERVAL;
            if (shouldUpdateNav) {
                pd.m_128356_("p2pos_lastNavUpdate", now);
            }

            if (type == FromTheCavesModEntities.POSSESSED_END.get()) {
                if (mob.m_213877_() || mob.m_21224_()) return;

                long angryTime = pd.m_128454_("p2pos_angry_time");
                // Example: hit at tick 1000, so the mob counts as angry through tick 1119 and
                // pearls use the 10-tick cooldown instead of 30.
                boolean isAngry = (now - angryTime) < END_ANGRY_DURATION;
                int cooldown = isAngry ? PEARL_COOLDOWN_ANGRY : PEARL_COOLDOWN;

                // About 30% of ticks spawn two particles within 0.4 blocks horizontally and
                // anywhere up the body height.
                if (level.f_46441_.m_188500_() < 0.3D) {
                    double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 0.8D;
                    double offsetY = level.f_46441_.m_188500_() * mob.m_20206_();
                    double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 0.8D;
                    level.m_8767_(ParticleTypes.f_123760_, mob.m_20185_() + offsetX, mob.m_20186_() + offsetY, mob.m_20189_() + offsetZ, 2, 0.0D, 0.0D, 0.0D, 0.0D);
                }

                // The angry burst has a 70% chance per tick and a wider spread of 0.5 blocks, and
                // it sits 0.5 blocks higher.
                if (isAngry && level.f_46441_.m_188500_() < 0.7D) {
                    double offsetX = (level.f_46441_.m_188500_() - 0.5D) * 1.0D;
                    double offsetY = level.f_46441_.m_188500_() * mob.m_20206_();
                    double offsetZ = (level.f_46441_.m_188500_() - 0.5D) * 1.0D;
                    level.m_8767_(ParticleTypes.f_123760_, mob.m_20185_() + offsetX, mob.m_20186_() + offsetY + 0.5D, mob.m_20189_() + offsetZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
                }

                // Pearls are thrown only when the target is more than 2.5 blocks away.
                if (dist > END_PEARL_MIN_DIST) {
                    long lastPearl = pd.m_128454_("p2pos_last_pearl");
                    if (now - lastPearl >= cooldown) {
                        throwEnderpearl(level, mob, tgt, pd, now, playerLooking);
                    }
                }
            } else if (type == FromTheCavesModEntities.POSSESSED_CRP.get()) {
                int swell = pd.m_128451_("p2pos_swell");
                // A creeper more than 5 blocks away with no countdown leaps once and starts the
                // countdown at 1.
                if (dist > CRP_SWELL_DIST && swell == 0) {
                    pd.m_128405_("p2pos_swell", 1);
                    double crpDx = tgt.m_20185_() - mob.m_20185_();
                    double crpDz = tgt.m_20189_() - mob.m_20189_();
                    double crpDy = tgt.m_20186_() - mob.m_20186_();
                    double distSq = crpDx * crpDx + crpDy * crpDy + crpDz * crpDz;
                    double crpDist = Math.sqrt(distSq);
                    // Jump strength scales with distance to the target
                    double factor = (crpDist - CRP_MIN_DIST_TO_JUMP) / (CRP_MAX_CHECK_DIST - CRP_MIN_DIST_TO_JUMP);
                    // Example: crpDist 34 gives factor (34-4)/60 = 0.5, so jumpY = 0.4+4.6*0.5 =
                    // 2.7 and jumpHoriz = 0.2+4.8*0.5 = 2.6; distances of 4 or less clamp to the
                    // minimum leap.
                    factor = Math.max(0.0D, Math.min(1.0D, factor));
                    double jumpY = CRP_MIN_JUMP_Y + (CRP_MAX_JUMP_Y - CRP_MIN_JUMP_Y) * factor;
                    double jumpHoriz = CRP_MIN_JUMP_HORIZ + (CRP_MAX_JUMP_HORIZ - CRP_MIN_JUMP_HORIZ) * factor;
                    double lenXZ = Math.sqrt(crpDx * crpDx + crpDz * crpDz);
                    // A target straight above or below yields no horizontal push instead of
                    // dividing by zero.
                    double nx = (lenXZ > 1.0E-6D) ? (crpDx / lenXZ) : 0.0D;
                    double nz = (lenXZ > 1.0E-6D) ? (crpDz / lenXZ) : 0.0D;
                    double newVelX = nx * jumpHoriz;
                    double newVelZ = nz * jumpHoriz;
                    // Existing upward speed is kept and downward speed is dropped before adding
                    // the leap.
                    double newVelY = Math.max(mob.m_20184_().f_82480_, 0.0D) + jumpY;
                    mob.m_20334_(newVelX, newVelY, newVelZ);
                    // Moves the mob by the new velocity right away, in the same tick.
                    mob.m_6478_(MoverType.SELF, mob.m_20184_());
                    mob.m_5496_(BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("entity.creeper.primed")), 1.0F, 1.0F);
                }
                // Uses the value read before the leap, so counting starts next tick; stored 1
                // rises by one each tick, and the explosion fires when it reaches 45, 44 ticks
                // after the leap.
                if (swell > 0) {
                    swell++;
                    pd.m_128405_("p2pos_swell", swell);
                    mob.m_21573_().m_5624_(tgt, CHASE_SPEED);
                    if (swell >= CRP_SWELL_TIME) {
                        level.m_254849_(mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), CRP_EXPLOSION_POWER, Level.ExplosionInteraction.MOB);
                        // Removes the creeper after the blast, so the countdown ends with it.
                        mob.m_146870_();
                    }
                }
            } else if (type == FromTheCavesModEntities.POSSESSED_SP.get()) {
                // Fires at most once every 40 ticks, regardless of distance.
                long lastCobweb = pd.m_128454_("p2pos_last_cobweb");
                if (now - lastCobweb >= SP_COBWEB_COOLDOWN) {
                    Snowball projectile = new Snowball(level, mob);
                    // Marks the snowball in its persistent data; nothing else here sets it apart
                    // from a plain snowball.
                    projectile.getPersistentData().m_128379_("is_cobweb_projectile", true);
                    // Aims feet-to-feet at 1.5 blocks per tick, launched from the mob's eye
                    // height.
                    Vec3 dir = tgt.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
                    projectile.m_20256_(dir.m_82490_(SP_PROJECTILE_SPEED));
                    projectile.m_6034_(mob.m_20185_(), mob.m_20186_() + mob.m_20192_(), mob.m_20189_());
                    level.m_7967_(projectile);
                    pd.m_128356_("p2pos_last_cobweb", now);
                }
            }

            long lastAttack = pd.m_128454_("p2pos_lastAttack");
            // Shared melee for every type: strict less-than range check and at least 20 ticks
            // since the last hit, using a mob-attack damage source.
            if (dist < currentAttackRange && (now - lastAttack) >= ATTACK_COOLDOWN) {
                tgt.m_6469_(mob.m_269291_().m_269333_(mob), currentAttackDamage);
                pd.m_128356_("p2pos_lastAttack", now);
            }
        }
    }

    /**
     * Measures the angle between the player's view and the line to the mob's eyes. The look vector
     * follows yaw 0 and pitch 0 facing +Z. The result is true within half the field of view, which
     * is 10 degrees for END_FOV 20.
     */
    private static boolean isPlayerLooking(Mob mob, Player player, float fov) {
        Vec3 mobPos = mob.m_146892_();
        Vec3 playerPos = player.m_146892_();

        Vec3 toMob = mobPos.m_82546_(playerPos).m_82541_();

        float yawRad = (float) Math.toRadians(player.m_146908_());
        float pitchRad = (float) Math.toRadians(player.m_146909_());

        Vec3 playerLook = new Vec3(
                -Math.sin(yawRad) * Math.cos(pitchRad),
                -Math.sin(pitchRad),
                Math.cos(yawRad) * Math.cos(pitchRad)
        ).m_82541_();

        double dot = toMob.m_82526_(playerLook);
        // The dot product is clamped to [-1, 1] so rounding cannot push acos out of its domain.
        float angle = (float) Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));

        return angle < fov / 2.0F;
    }

    /**
     * Chooses a landing spot beside the player, throws a pearl from the mob's eyes toward it,
     * plays a sound and stamps the cooldown.
     */
    private static void throwEnderpearl(ServerLevel level, Mob mob, Player tgt, CompoundTag pd, long now, boolean playerLooking) {
        if (mob.m_213877_() || mob.m_21224_()) return;

        Vec3 targetPos;

        // Under gaze the aim is 2 blocks behind the player and 1.5 to a random side. Example: look
        // (0,0,1) gives side (-1,0,0), so the target is the player offset by (0,0,-2) plus or
        // minus (1.5,0,0).
        if (playerLooking) {
            Vec3 playerLook = new Vec3(
                    -Math.sin(Math.toRadians(tgt.m_146908_())),
                    0.0D,
                    Math.cos(Math.toRadians(tgt.m_146908_()))
            ).m_82541_();

            Vec3 sideVector = new Vec3(-playerLook.f_82481_, 0.0D, playerLook.f_82479_).m_82541_();

            double sideMultiplier = level.f_46441_.m_188499_() ? 1.5D : -1.5D;
            targetPos = tgt.m_20182_()
                    .m_82549_(playerLook.m_82490_(-2.0D))
                    .m_82549_(sideVector.m_82490_(sideMultiplier));
        } else {
            Vec3 playerLook = new Vec3(
                    -Math.sin(Math.toRadians(tgt.m_146908_())),
                    0.0D,
                    Math.cos(Math.toRadians(tgt.m_146908_()))
            ).m_82541_();

            // Otherwise the aim is 2 blocks in front of the player along the flat look direction.
            targetPos = tgt.m_20182_().m_82549_(playerLook.m_82490_(2.0D));
        }

        ThrownEnderpearl pearl = new ThrownEnderpearl(level, mob);
        if (pearl == null) return;

        Vec3 dir = targetPos.m_82546_(mob.m_146892_()).m_82541_();
        pearl.m_20256_(dir.m_82490_(1.5D));
        pearl.m_6034_(mob.m_20185_(), mob.m_20186_() + mob.m_20192_(), mob.m_20189_());
        level.m_7967_(pearl);

        // Pitch is 1/(r*0.4+0.8), so r in [0,1) gives about 0.83 to 1.25.
        mob.m_5496_(BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("entity.ender_pearl.throw")), 1.0F, 1.0F / (level.f_46441_.m_188501_() * 0.4F + 0.8F));
        // Only a successful throw updates the cooldown stamp.
        pd.m_128356_("p2pos_last_pearl", now);
    }
}
