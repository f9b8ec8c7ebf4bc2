/*
 * Runs combat behaviour for three entity types from FromTheCavesModEntities, the squid, salmon and
 * goat handlers, from Forge event callbacks. Each living tick, onLivingTick filters to those
 * types, looks up a Player within 64 blocks, measures the distance once and passes everything to
 * one per-type handler. All state that must survive between ticks lives in the mob's persistent
 * CompoundTag under string keys. These keys hold cooldown timestamps compared against the current
 * game time, integer state machines for the salmon dash and the goat charge, and per-player hit
 * flags. Helpers spawn Snowball projectiles, particles, sounds and damage, and each one stamps its
 * own timestamp key so the caller's cooldown check holds on the next tick.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PossessedAquaticAbilitiesProcedure {
  // ==================== CONSTANTS ====================

  // Possessed Squid - Hovers in water, shoots ink sacs
  private static final double SQUID_HOVER_SPEED = 1.5; // Hover movement speed
  private static final int SQUID_INK_COOLDOWN_CLOSE = 30; // Ink shot cooldown when close (0-4 blocks)
  private static final int SQUID_INK_COOLDOWN_NORMAL = 60; // Ink shot cooldown at normal range
  private static final int SQUID_INK_PARTICLE_COOLDOWN = 40; // Ink particle cloud cooldown
  /**
   * Also sets the chase threshold in handleSquidBehavior, which subtracts 20: beyond 12 blocks the
   * squid paths straight at the player.
   */
  private static final double SQUID_DETECTION_RANGE = 32.0; // Range within which ink is shot
  private static final double SQUID_CLOSE_RANGE = 4.0; // Range for very fast ink shooting
  private static final double SQUID_INK_SPEED = 2.0; // Ink projectile speed
  private static final int SQUID_TENTACLE_COOLDOWN = 100; // 5 seconds cooldown
  private static final double SQUID_TENTACLE_RANGE = 1.5; // Blocks - melee range
  private static final float SQUID_TENTACLE_DAMAGE = 1.0F; // Tentacle whack damage

  // Possessed Salmon - Fast swimming speed (attacks every 15 ticks)
  private static final double SALMON_SPEED = 1.6; // Movement speed multiplier
  /**
   * Rolled only while the dash state is 0, the 80-tick cooldown has passed and the player is 5 to
   * 20 blocks away.
   */
  private static final double SALMON_DASH_PROB = 0.01; // 1% chance per tick to dash when idle
  private static final int SALMON_DASH_DURATION = 30; // Ticks the dash lasts
  private static final int SALMON_DASH_COOLDOWN = 80; // Ticks between dashes
  private static final double SALMON_DASH_SPEED = 1.9; // Dash movement multiplier
  private static final double SALMON_ATTACK_RANGE = 2.5; // Attack range for salmon
  /**
   * Scaled by 1.5 for a dash hit (0.75) and by 2 for each hugger hit (1.0).
   */
  private static final float SALMON_DAMAGE = 0.5F; // Damage per attack

  // Possessed Goat - Ground behavior, charges at enemies after standing still for 20 ticks
  private static final double GOAT_CHARGE_PROB = 0.008; // 0.8% chance per tick
  /**
   * Length of goat charge state 1, during which horizontal motion is zeroed before the charge
   * starts.
   */
  private static final int GOAT_CHARGE_STARE = 20; // Ticks of standing still before charge
  private static final int GOAT_CHARGE_DURATION = 50; // Ticks the charge lasts
  private static final int GOAT_CHARGE_COOLDOWN = 100; // Ticks between charges
  private static final double GOAT_CHARGE_SPEED = 1.9; // Charge movement multiplier
  private static final double GOAT_ATTACK_RANGE = 2.0; // Regular attack range
  /**
   * Regular hits deal 70% of this (2.1) and charge hits deal 180% (5.4).
   */
  private static final float GOAT_DAMAGE = 3.0F; // Base attack damage
  private static final double GOAT_NORMAL_SPEED = 1.45; // Default movement speed

  /**
   * Runs for every damaged living entity, but writes only for the three handled types and only
   * when mob.m_9236_().f_46443_ is false. Each hit overwrites aquatic_angry_time with the newest
   * game time.
   */
  @SubscribeEvent
  public static void onLivingDamage(LivingDamageEvent event) {
    if (event.getEntity() instanceof Mob mob) {
      if (mob.m_9236_().f_46443_)
        return;

      if (mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_SQ.get())
          || mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_SAL.get())
          || mob.m_6095_().equals(FromTheCavesModEntities.POSSESSED_G.get())) {

        CompoundTag persistentData = mob.getPersistentData();
        long currentTime = mob.m_9236_().m_46467_();
        persistentData.m_128356_("aquatic_angry_time", currentTime);
      }
    }
  }

  /**
   * Single entry point for all per-tick behaviour. The level check, the type filter and the player
   * lookup each return early, so a handler runs only when all three pass.
   */
  @SubscribeEvent
  public static void onLivingTick(LivingEvent.LivingTickEvent event) {
    if (event.getEntity() instanceof Mob mob) {
      if (mob.m_9236_().f_46443_)
        return;

      // Reached only after the f_46443_ check above; the cast has no instanceof guard of its own.
      ServerLevel serverWorld = (ServerLevel) mob.m_9236_();
      EntityType<?> mobType = mob.m_6095_();

      // Same three-type filter as onLivingDamage; other mobs leave before the player search.
      if (!mobType.equals(FromTheCavesModEntities.POSSESSED_SQ.get())
          && !mobType.equals(FromTheCavesModEntities.POSSESSED_SAL.get())
          && !mobType.equals(FromTheCavesModEntities.POSSESSED_G.get()))
        return;

      // With no player in range, every key in the persistent data keeps its value for this tick,
      // including a salmon that is mid-dash or in the hugger state.
      Player targetPlayer = serverWorld.m_45930_(mob, 64.0);
      if (targetPlayer == null)
        return;

      CompoundTag persistentData = mob.getPersistentData();
      long currentTime = serverWorld.m_46467_();
      // Computed once and shared by every range check in the handler, so all decisions in one tick
      // see the same distance.
      double distanceToTarget = mob.m_20270_(targetPlayer);

      if (mobType.equals(FromTheCavesModEntities.POSSESSED_G.get())) {
      }

      // Mob type specific behavior
      if (mobType.equals(FromTheCavesModEntities.POSSESSED_SQ.get())) {
        // The types are mutually exclusive, so exactly one handler runs per tick.
        handleSquidBehavior(mob, targetPlayer, persistentData, currentTime, distanceToTarget, serverWorld);
      } else if (mobType.equals(FromTheCavesModEntities.POSSESSED_SAL.get())) {
        handleSalmonBehavior(mob, targetPlayer, persistentData, currentTime, distanceToTarget, serverWorld);
      } else if (mobType.equals(FromTheCavesModEntities.POSSESSED_G.get())) {
        handleGoatBehavior(mob, targetPlayer, persistentData, currentTime, distanceToTarget, serverWorld);
      }
    }
  }

  /**
   * Treats the mob as in water when either mob.m_20069_() is true or the fluid at its block
   * position carries the water tag. In water it nudges vertical motion toward the target's height,
   * damps velocity and, every tenth tick, adds a small push along m_20154_.
   */
  private static void improveAquaticMovement(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      ServerLevel serverWorld) {
    boolean inWater = mob.m_20069_() || mob.m_9236_().m_6425_(mob.m_20183_()).m_205070_(FluidTags.f_13131_);

    if (inWater) {
      // Smooth vertical adjustment to match player
      double targetY = target.m_20186_();
      double currentY = mob.m_20186_();
      double verticalDifference = targetY - currentY;

      // A height gap of 1.5 or less adds nothing. With the target at Y 70 and the mob at Y 67 the
      // gap is 3, so 0.1 is added upward.
      if (Math.abs(verticalDifference) > 1.5) {
        double verticalMovement = Math.signum(verticalDifference) * 0.1;
        mob.m_20256_(mob.m_20184_().m_82520_(0, verticalMovement, 0));
      }

      // Dampen movement in water
      Vec3 motion = mob.m_20184_();
      double waterResistance = 0.9;
      // Motion is re-read after the nudge, so the nudge is damped in the same tick: horizontal
      // velocity is multiplied by 0.9 and vertical by 0.95.
      mob.m_20334_(motion.f_82479_ * waterResistance, motion.f_82480_ * 0.95, motion.f_82481_ * waterResistance);

      // Apply forward movement when in water (smoother swimming)
      if (mob.m_5448_() != null && currentTime % 10 == 0) {
        Vec3 lookVec = mob.m_20154_().m_82490_(0.08);
        mob.m_20256_(mob.m_20184_().m_82549_(lookVec));
      }
    }

    // Particles when swimming
    if (inWater && currentTime % 10 == 0) {
      if (serverWorld != null) {
        serverWorld.m_8767_(
            ParticleTypes.f_123795_,
            mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
            2, 0.3, 0.3, 0.3, 0.03);
      }
    }
  }

  // ==================== POSSESSED SQUID BEHAVIOR ====================
  private static void handleSquidBehavior(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      double distanceToTarget, ServerLevel serverWorld) {
    // Determine range behavior
    if (distanceToTarget > SQUID_DETECTION_RANGE - 20) {
      // Setting squid_chasing here makes the first tick back inside the 5 to 12 block band pick a
      // fresh orbit point instead of reusing a stale one.
      persistentData.m_128379_("squid_chasing", true);
      mob.m_21573_().m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), SQUID_HOVER_SPEED);
    } else if (distanceToTarget > 5) {
      // Close range - hover around in circular wandering motion
      if (!persistentData.m_128441_("squid_wander_x") ||
          persistentData.m_128471_("squid_chasing") ||
          Math.random() < 0.04) {
        // A new point is chosen when none is stored, when arriving from the chase band, or by a 4%
        // roll each tick. The chasing flag is then cleared so the next tick does not roll again.
        setNewWanderTargetClose(mob, persistentData, target, currentTime);
        persistentData.m_128379_("squid_chasing", false);
      }

      double wanderX = persistentData.m_128459_("squid_wander_x");
      double wanderY = persistentData.m_128459_("squid_wander_y");
      double wanderZ = persistentData.m_128459_("squid_wander_z");

      Vec3 wanderPos = new Vec3(wanderX, wanderY, wanderZ);
      double wanderDist = mob.m_20182_().m_82554_(wanderPos);

      // On arrival within 1.5 blocks a new point is stored, but this tick still paths to the old
      // coordinates read above. The squid reaches the new point on the following tick.
      if (wanderDist <= 1.5) {
        setNewWanderTargetClose(mob, persistentData, target, currentTime);
      }

      mob.m_21573_().m_26519_(wanderX, wanderY, wanderZ, SQUID_HOVER_SPEED);
    } else {
      // Too close - stop and wait
      persistentData.m_128379_("squid_chasing", false);

      // Slight bobbing motion in water
      if (currentTime % 20 == 0 && mob.m_20069_()) {
        // Within 5 blocks the squid stops moving. Every 20 ticks it gets a 0.02 upward push, but
        // only while mob.m_20069_() holds.
        mob.m_20256_(mob.m_20184_().m_82520_(0, 0.02, 0));
      }
      mob.m_21573_().m_26573_();
    }

    // Look at player
    double dx = target.m_20185_() - mob.m_20185_();
    double dz = target.m_20189_() - mob.m_20189_();
    // The vertical offset is measured between eye heights, each position plus m_20192_. The yaw
    // below subtracts 90 from atan2(dz, dx): a player straight along +Z (dx 0, dz 5) gives atan2
    // of 90 and a yaw of 0.
    double dy = (target.m_20186_() + target.m_20192_()) - (mob.m_20186_() + mob.m_20192_());
    
    // Calculate yaw (horizontal rotation)
    float targetYaw = (float)(Math.atan2(dz, dx) * 180F / Math.PI) - 90F;
    
    // Calculate pitch (vertical rotation) - looking up or down
    float horizontalDistance = (float)Math.sqrt(dx * dx + dz * dz);
    // Negated so a player above the eye line gives a negative pitch. A rise of 3 over a horizontal
    // distance of 3 gives -45.
    float targetPitch = (float)(-Math.atan2(dy, horizontalDistance) * 180F / Math.PI);
    
    // The same yaw goes through m_146922_ and into both f_20883_ and f_20885_. The salmon and goat
    // handlers repeat this pattern.
    mob.m_146922_(targetYaw);
    mob.f_20883_ = targetYaw;
    mob.f_20885_ = targetYaw;
    mob.m_146926_(targetPitch);

    // Shooting logic with different cooldowns based on range
    boolean isClose = distanceToTarget <= SQUID_CLOSE_RANGE;
    // At 4 blocks or less the ink cooldown halves, from 60 ticks to 30.
    int shootCooldown = isClose ? SQUID_INK_COOLDOWN_CLOSE : SQUID_INK_COOLDOWN_NORMAL;

    // TENTACLE WHACK - Melee attack when close
    if (distanceToTarget <= SQUID_TENTACLE_RANGE) {
      // Within 1.5 blocks the tentacle, ink cloud and ink shot can all fire in one tick. Each
      // keeps its own timestamp key, so none blocks the others.
      long lastTentacle = persistentData.m_128454_("squid_last_tentacle");
      if (currentTime - lastTentacle >= SQUID_TENTACLE_COOLDOWN) {
        performTentacleAttack(mob, target, persistentData, currentTime, serverWorld);
      }
    }

    // INK PARTICLE CLOUD - Area denial when very close
    if (isClose) {
      long lastInkParticle = persistentData.m_128454_("squid_last_ink_particle");
      if (currentTime - lastInkParticle >= SQUID_INK_PARTICLE_COOLDOWN) {
        spawnInkParticleCloud(mob, target, persistentData, currentTime, serverWorld);
      }
    }

    // Shoot ink sacs rapidly
    if (distanceToTarget <= SQUID_DETECTION_RANGE) {
      long lastInk = persistentData.m_128454_("squid_last_ink");
      // With the last shot at tick 1000, a close squid may fire again at tick 1030 and a distant
      // one at tick 1060.
      if (currentTime - lastInk >= shootCooldown) {
        // Sometimes shoot a triple shot
        boolean multiShot = Math.random() < 0.3 && distanceToTarget > 8;
        if (multiShot) {
          shootMultiInk(mob, target, persistentData, currentTime, serverWorld);
        } else {
          shootInkSac(mob, target, persistentData, currentTime, serverWorld);
        }
      }
    }

    // Particles while swimming
    if (currentTime % 15 == 0 && mob.m_20069_()) {
      serverWorld.m_8767_(
          ParticleTypes.f_123795_,
          mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
          3, 0.4, 0.4, 0.4, 0.02);
    }
  }

  /**
   * Deals 1.0 damage with a source built from the mob and applies knockback of strength 0.8, using
   * the mob-minus-target X and Z offsets. It then plays particles and sound and stamps
   * squid_last_tentacle to start the 100-tick cooldown.
   */
  private static void performTentacleAttack(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      ServerLevel serverWorld) {
    // Whack with tentacles - melee damage + knockback
    target.m_6469_(mob.m_269291_().m_269333_(mob), SQUID_TENTACLE_DAMAGE);

    // Knockback away from squid
    double knockX = mob.m_20185_() - target.m_20185_();
    double knockZ = mob.m_20189_() - target.m_20189_();
    target.m_147240_(0.8, knockX, knockZ);

    // Particles
    serverWorld.m_8767_(
        ParticleTypes.f_123765_,
        mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
        15, 1.0, 0.5, 1.0, 0.1);

    // Sound
    serverWorld.m_5594_(
        null,
        mob.m_20183_(),
        SoundEvents.f_12441_,
        SoundSource.HOSTILE,
        1.2F, 0.7F);

    persistentData.m_128356_("squid_last_tentacle", currentTime);
  }

  private static void shootMultiInk(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      ServerLevel serverWorld) {
    // Unit vector from the mob's m_146892_ point to the target's; all three shots bend it
    // sideways.
    Vec3 baseDir = target.m_146892_().m_82546_(mob.m_146892_()).m_82541_();

    // Shoot 3 ink sacs in spread pattern
    for (int i = -1; i <= 1; i++) {
      // Each iteration builds a separate Snowball with the mob as owner argument and tags it in
      // its persistent data.
      Snowball inkSac = new Snowball(serverWorld, mob);
      CompoundTag inkData = inkSac.getPersistentData();
      inkData.m_128379_("is_ink_sac", true);
      inkData.m_128379_("ink_projectile", true);

      // Spread angle
      Vec3 spread = new Vec3(
          baseDir.f_82479_ + (i * 0.2),
          baseDir.f_82480_,
          baseDir.f_82481_ + (i * 0.2)).m_82541_();

      // The side offset adds i*0.2 to both X and Z and then renormalises, so the fan leans along
      // the X=Z diagonal whatever the aim. For aim (1,0,0) and i = 1, the raw vector (1.2,0,0.2)
      // becomes about (0.986,0,0.164). Its speed of 1.8 is below the single shot's 2.0.
      inkSac.m_20256_(spread.m_82490_(1.8));
      // Spawn points are spread by 0.3 per step on X and Z at eye height, so the three balls do
      // not start inside each other.
      inkSac.m_6034_(mob.m_20185_() + (i * 0.3), mob.m_20186_() + mob.m_20192_(), mob.m_20189_() + (i * 0.3));

      serverWorld.m_7967_(inkSac);
    }

    // Particles
    serverWorld.m_8767_(
        ParticleTypes.f_123765_,
        mob.m_20185_(), mob.m_20186_() + mob.m_20192_(), mob.m_20189_(),
        15, 0.5, 0.3, 0.5, 0.08);

    // Sound
    serverWorld.m_5594_(
        null,
        mob.m_20183_(),
        SoundEvents.f_12441_,
        SoundSource.HOSTILE,
        1.0F, 0.8F);

    // One timestamp covers all three balls, so the volley counts as a single shot for the
    // cooldown.
    persistentData.m_128356_("squid_last_ink", currentTime);
  }

  /**
   * Chooses a uniform angle and a radius from 3 to 7 around the player, with Y taken from
   * findWaterLevel. Example: a player at (100, 64, 200) with angle 0 and radius 5 gives the point
   * (105, y, 200).
   */
  private static void setNewWanderTargetClose(Mob mob, CompoundTag persistentData, Player target, long currentTime) {
    // Circular wandering around player at close range
    double angle = Math.random() * 2 * Math.PI;
    double radius = 3 + Math.random() * 4; // 3-7 blocks from player

    double offsetX = Math.cos(angle) * radius;
    double offsetZ = Math.sin(angle) * radius;

    double targetX = target.m_20185_() + offsetX;
    double targetZ = target.m_20189_() + offsetZ;
    double targetY = findWaterLevel(mob, targetX, targetZ, target.m_20186_());

    persistentData.m_128347_("squid_wander_x", targetX);
    persistentData.m_128347_("squid_wander_y", targetY);
    persistentData.m_128347_("squid_wander_z", targetZ);
    persistentData.m_128356_("squid_last_wander_change", currentTime);
  }

  /**
   * Same scheme with a radius from 6 to 16, writing the same keys as the close variant, so either
   * call replaces the other's point.
   */
  private static void setNewWanderTarget(Mob mob, CompoundTag persistentData, Player target, long currentTime) {
    // Generate a random point around the player within a certain radius
    double angle = Math.random() * 2 * Math.PI;
    double radius = 6 + Math.random() * 10;
    double offsetX = Math.cos(angle) * radius;
    double offsetZ = Math.sin(angle) * radius;

    double targetX = target.m_20185_() + offsetX;
    double targetZ = target.m_20189_() + offsetZ;
    double targetY = findWaterLevel(mob, targetX, targetZ, target.m_20186_());

    persistentData.m_128347_("squid_wander_x", targetX);
    persistentData.m_128347_("squid_wander_y", targetY);
    persistentData.m_128347_("squid_wander_z", targetZ);
    persistentData.m_128356_("squid_last_wander_change", currentTime);
  }

  /**
   * Scans 17 block heights from 8 below to 8 above the floored Y, lowest first, so it returns the
   * deepest water block in that column window. That result is the block's centre plus jitter in
   * [-1, 1). With no water it returns defaultY plus jitter in [-2, 2).
   */
  private static double findWaterLevel(Mob mob, double x, double z, double defaultY) {
    // Coordinates are floored, so x = -2.7 becomes block -3.
    BlockPos checkPos = new BlockPos((int) Math.floor(x), (int) Math.floor(defaultY), (int) Math.floor(z));
    // Cast without a check; it relies on being called from the server-side tick path.
    ServerLevel serverWorld = (ServerLevel) mob.m_9236_();

    for (int i = -8; i <= 8; i++) {
      BlockPos testPos = checkPos.m_7918_(0, i, 0);
      if (serverWorld.m_6425_(testPos).m_205070_(FluidTags.f_13131_)) {
        // Example: with defaultY 64.3 and water from Y 58 to 62, the loop first hits 58 and
        // returns 58.5 plus or minus up to 1.
        return testPos.m_123342_() + 0.5 + (Math.random() - 0.5) * 2.0;
      }
    }
    return defaultY + (Math.random() - 0.5) * 4.0;
  }

  private static void spawnInkParticleCloud(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      ServerLevel serverWorld) {
    double cloudX = mob.m_20185_();
    double cloudY = mob.m_20186_() + 0.5;
    double cloudZ = mob.m_20189_();

    // Particle cloud
    serverWorld.m_8767_(
        ParticleTypes.f_123765_,
        cloudX, cloudY, cloudZ,
        40, 1.2, 1.2, 1.2, 0.15);

    // Damage nearby players
    AABB cloudBox = new AABB(cloudX - 2, cloudY - 1.5, cloudZ - 2, cloudX + 2, cloudY + 1.5, cloudZ + 2);
    // The 4 by 3 by 4 box is only a coarse filter for candidate players.
    List<Player> players = serverWorld.m_45976_(Player.class, cloudBox);

    for (Player player : players) {
      double distToSquid = player.m_20270_(mob);
      // The real radius is this 3.0 distance to the mob, so a player in a corner of the box can
      // still take no damage. Each player who qualifies takes 2.5.
      if (distToSquid <= 3.0) {
        player.m_6469_(mob.m_269291_().m_269333_(mob), 2.5F);
      }
    }

    // Sound
    serverWorld.m_5594_(
        null,
        mob.m_20183_(),
        SoundEvents.f_12441_,
        SoundSource.HOSTILE,
        1.2F, 0.7F);

    // The 40-tick cooldown starts even when no player was hit.
    persistentData.m_128356_("squid_last_ink_particle", currentTime);
  }

  private static void shootInkSac(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      ServerLevel serverWorld) {
    Snowball inkSac = new Snowball(serverWorld, mob);
    CompoundTag inkData = inkSac.getPersistentData();
    inkData.m_128379_("is_ink_sac", true);
    inkData.m_128379_("ink_projectile", true);

    // Normalised, so the Snowball always leaves at exactly SQUID_INK_SPEED, whatever the distance.
    Vec3 dir = target.m_146892_().m_82546_(mob.m_146892_()).m_82541_();
    inkSac.m_20256_(dir.m_82490_(SQUID_INK_SPEED));
    inkSac.m_6034_(mob.m_20185_(), mob.m_20186_() + mob.m_20192_(), mob.m_20189_());

    serverWorld.m_7967_(inkSac);

    // Particles
    serverWorld.m_8767_(
        ParticleTypes.f_123765_,
        mob.m_20185_(), mob.m_20186_() + mob.m_20192_(), mob.m_20189_(),
        12, 0.4, 0.4, 0.4, 0.06);

    // Sound
    serverWorld.m_5594_(
        null,
        mob.m_20183_(),
        SoundEvents.f_12441_,
        SoundSource.HOSTILE,
        1.0F, 1.0F);

    persistentData.m_128356_("squid_last_ink", currentTime);
  }

  // ==================== POSSESSED SALMON BEHAVIOR ====================
  private static void handleSalmonBehavior(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      double distanceToTarget, ServerLevel serverWorld) {
    // salmon_dash_state holds a three-state machine: 0 wanders and bites, 1 dashes along a frozen
    // direction, and 2 holds onto one victim.
    int dashState = persistentData.m_128451_("salmon_dash_state");
    long dashStart = persistentData.m_128454_("salmon_dash_start");
    long lastDashEnd = persistentData.m_128454_("salmon_last_dash_end");

    // Look at player
    double dx = target.m_20185_() - mob.m_20185_();
    double dz = target.m_20189_() - mob.m_20189_();
    double dy = (target.m_20186_() + target.m_20192_()) - (mob.m_20186_() + mob.m_20192_());
    
    float targetYaw = (float)(Math.atan2(dz, dx) * 180F / Math.PI) - 90F;
    float horizontalDistance = (float)Math.sqrt(dx * dx + dz * dz);
    float targetPitch = (float)(-Math.atan2(dy, horizontalDistance) * 180F / Math.PI);
    
    mob.m_146922_(targetYaw);
    mob.f_20883_ = targetYaw;
    mob.f_20885_ = targetYaw;
    mob.m_146926_(targetPitch);

    if (dashState == 0) {
      // Normal behavior - move around the player and attack
      mob.m_6710_(target);

      // The point is re-rolled when missing, or by a 2% chance each tick.
      if (!persistentData.m_128441_("salmon_wander_x") || Math.random() < 0.02) {
        setNewSalmonWanderTarget(mob, persistentData, target, currentTime);
      }

      double wanderX = persistentData.m_128459_("salmon_wander_x");
      double wanderY = persistentData.m_128459_("salmon_wander_y");
      double wanderZ = persistentData.m_128459_("salmon_wander_z");

      Vec3 wanderPos = new Vec3(wanderX, wanderY, wanderZ);
      // Measured before this tick's move order, so it reflects where the salmon already is.
      double wanderDist = mob.m_20182_().m_82554_(wanderPos);

      mob.m_21573_().m_26519_(wanderX, wanderY, wanderZ, SALMON_SPEED);

      // Bites use a 15-tick cooldown: a bite at tick 200 allows the next at tick 215.
      if (distanceToTarget <= SALMON_ATTACK_RANGE) {
        long lastAttack = persistentData.m_128454_("salmon_last_attack");
        if (currentTime - lastAttack >= 15) {
          target.m_6469_(mob.m_269291_().m_269333_(mob), SALMON_DAMAGE);
          persistentData.m_128356_("salmon_last_attack", currentTime);
        }
      } else if (wanderDist <= 2.0) {
        setNewSalmonWanderTarget(mob, persistentData, target, currentTime);
      }

      // Try to start dash
      if (currentTime - lastDashEnd >= SALMON_DASH_COOLDOWN &&
          distanceToTarget >= 5.0 && distanceToTarget <= 20.0 &&
          Math.random() < SALMON_DASH_PROB) {

        // The direction is captured once and includes Y, so the dash keeps its aim even if the
        // player moves.
        Vec3 dir = target.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
        persistentData.m_128347_("dash_dir_x", dir.f_82479_);
        persistentData.m_128347_("dash_dir_y", dir.f_82480_);
        persistentData.m_128347_("dash_dir_z", dir.f_82481_);
        persistentData.m_128405_("salmon_dash_state", 1);
        persistentData.m_128356_("salmon_dash_start", currentTime);

        serverWorld.m_5594_(
            null,
            mob.m_20183_(),
            SoundEvents.f_12329_,
            SoundSource.HOSTILE,
            1.5F, 0.8F);
      }
    } else if (dashState == 1) {
      // Dashing - dart forward quickly
      long elapsed = currentTime - dashStart;

      double dirX = persistentData.m_128459_("dash_dir_x");
      double dirY = persistentData.m_128459_("dash_dir_y");
      double dirZ = persistentData.m_128459_("dash_dir_z");

      // Overwrites motion every dash tick with the unit direction scaled by 1.9 instead of adding
      // to it.
      mob.m_20334_(dirX * SALMON_DASH_SPEED, dirY * SALMON_DASH_SPEED, dirZ * SALMON_DASH_SPEED);

      if (elapsed % 3 == 0) {
        serverWorld.m_8767_(
            ParticleTypes.f_123795_,
            mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
            5, 0.3, 0.3, 0.3, 0.1);
      }

      // The bounding box grown by 0.5 defines the contact zone for a dash hit.
      AABB huggerBox = mob.m_20191_().m_82400_(0.5);
      List<Player> players = serverWorld.m_45976_(Player.class, huggerBox);

      for (Player player : players) {
        // The first player in the box without a dash_hit_ flag takes 0.75 and becomes the victim.
        // The break keeps it to at most one victim per dash.
        if (!persistentData.m_128471_("dash_hit_" + player.m_20148_())) {
          player.m_6469_(mob.m_269291_().m_269333_(mob), SALMON_DAMAGE * 1.5F);

          persistentData.m_128405_("salmon_dash_state", 2);
          persistentData.m_128359_("salmon_hugger_victim", player.m_20148_().toString());
          persistentData.m_128356_("salmon_last_hugger_damage", currentTime);

          persistentData.m_128379_("dash_hit_" + player.m_20148_(), true);
          break;
        }
      }

      // Reads back the state written in the loop. Returning here skips the duration check, so
      // salmon_last_dash_end is not updated when a dash ends in a grab.
      if (persistentData.m_128451_("salmon_dash_state") == 2) {
        return; // Hugger is now active, skip dash cleanup
      }

      // After 30 ticks the state returns to 0 and the dash cooldown starts. Only the current
      // target's dash_hit_ flag is removed.
      if (elapsed >= SALMON_DASH_DURATION) {
        persistentData.m_128405_("salmon_dash_state", 0);
        persistentData.m_128356_("salmon_last_dash_end", currentTime);
        persistentData.m_128473_("dash_hit_" + target.m_20148_());
      }
    } else if (dashState == 2) {
      // Hugger state - attach to player's face
      String victimUuidStr = persistentData.m_128461_("salmon_hugger_victim");

      // An empty victim string drops the salmon straight back to state 0.
      if (victimUuidStr == null || victimUuidStr.isEmpty()) {
        persistentData.m_128405_("salmon_dash_state", 0);
        return;
      }

      // UUID.fromString throws IllegalArgumentException on a malformed string.
      Player victim = serverWorld.m_7654_().m_6846_().m_11259_(UUID.fromString(victimUuidStr));

      // A missing victim, or one failing the m_6084_, m_5833_ or m_7500_ checks, ends the hold.
      // That victim's hit flag is cleared so a later dash can grab them again.
      if (victim == null || !victim.m_6084_() || victim.m_5833_() || victim.m_7500_()) {
        persistentData.m_128405_("salmon_dash_state", 0);
        persistentData.m_128473_("dash_hit_" + victimUuidStr);
        return;
      }

      Vec3 lookVec = victim.m_20154_();
      Vec3 eyePos = victim.m_146892_();
      // The anchor sits 0.5 blocks along the victim's look vector from their m_146892_ point; the
      // next line lowers it by half the mob's m_20192_.
      Vec3 huggerPos = eyePos.m_82549_(lookVec.m_82490_(0.5));

      mob.m_6034_(huggerPos.f_82479_, huggerPos.f_82480_ - mob.m_20192_() / 2.0F, huggerPos.f_82481_);
      mob.m_20334_(0, 0, 0);

      // The victim's yaw minus 180 points the mob back toward the victim, and the negated pitch
      // mirrors the victim's tilt.
      mob.m_146922_(victim.m_146908_() - 180F);
      mob.f_20883_ = victim.m_146908_() - 180F;
      mob.f_20885_ = victim.m_146908_() - 180F;
      mob.m_146926_(-victim.m_146909_());

      long lastDmg = persistentData.m_128454_("salmon_last_hugger_damage");
      // Because the grab stamped salmon_last_hugger_damage, the first hold damage lands 20 ticks
      // after the dash hit. Each later hit deals 1.0 every 20 ticks.
      if (currentTime - lastDmg >= 20) {
        victim.m_6469_(mob.m_269291_().m_269333_(mob), SALMON_DAMAGE * 2.0F);
        persistentData.m_128356_("salmon_last_hugger_damage", currentTime);

        serverWorld.m_5594_(
            null,
            mob.m_20183_(),
            SoundEvents.f_12329_,
            SoundSource.HOSTILE,
            1.0F, 1.5F);
      }
    }
  }

  /**
   * Uses a radius from 4 to 12 and a Y within 2 of the player's. Unlike the squid helpers, it does
   * not search for water.
   */
  private static void setNewSalmonWanderTarget(Mob mob, CompoundTag persistentData, Player target, long currentTime) {
    double angle = Math.random() * 2 * Math.PI;
    double radius = 4 + Math.random() * 8;
    double offsetX = Math.cos(angle) * radius;
    double offsetZ = Math.sin(angle) * radius;

    double targetX = target.m_20185_() + offsetX;
    double targetZ = target.m_20189_() + offsetZ;
    double targetY = target.m_20186_() + (Math.random() - 0.5) * 4.0;

    persistentData.m_128347_("salmon_wander_x", targetX);
    persistentData.m_128347_("salmon_wander_y", targetY);
    persistentData.m_128347_("salmon_wander_z", targetZ);
  }

  // ==================== POSSESSED GOAT BEHAVIOR ====================
  private static void handleGoatBehavior(Mob mob, Player target, CompoundTag persistentData, long currentTime,
      double distanceToTarget, ServerLevel serverWorld) {
    // goat_charge_state holds a three-state machine: 0 attacks and rolls for a charge, 1 stares
    // for 20 ticks, and 2 charges for up to 50 ticks or until mob.f_19862_ is set.
    int chargeState = persistentData.m_128451_("goat_charge_state");
    long chargeStart = persistentData.m_128454_("goat_charge_start");
    long lastChargeEnd = persistentData.m_128454_("goat_last_charge_end");

    // Look at player
    double dx = target.m_20185_() - mob.m_20185_();
    double dz = target.m_20189_() - mob.m_20189_();
    double dy = (target.m_20186_() + target.m_20192_()) - (mob.m_20186_() + mob.m_20192_());
    
    float targetYaw = (float)(Math.atan2(dz, dx) * 180F / Math.PI) - 90F;
    float horizontalDistance = (float)Math.sqrt(dx * dx + dz * dz);
    float targetPitch = (float)(-Math.atan2(dy, horizontalDistance) * 180F / Math.PI);
    
    mob.m_146922_(targetYaw);
    mob.f_20883_ = targetYaw;
    mob.f_20885_ = targetYaw;
    mob.m_146926_(targetPitch);

    if (chargeState == 0) {
      mob.m_6710_(target);

      if (distanceToTarget <= GOAT_ATTACK_RANGE) {
        long lastAttack = persistentData.m_128454_("goat_last_attack");
        // Regular hits use a 20-tick cooldown and deal 2.1.
        if (currentTime - lastAttack >= 20) {
          target.m_6469_(mob.m_269291_().m_269333_(mob), GOAT_DAMAGE * 0.70F);
          persistentData.m_128356_("goat_last_attack", currentTime);
        }
      }

      // A 0.8% roll per tick means about 125 eligible ticks pass on average before a charge. Rolls
      // start only 100 ticks after the last charge ended, with the player 5 to 15 blocks away.
      if (currentTime - lastChargeEnd >= GOAT_CHARGE_COOLDOWN &&
          distanceToTarget >= 5.0 && distanceToTarget <= 15.0 &&
          Math.random() < GOAT_CHARGE_PROB) {

        persistentData.m_128405_("goat_charge_state", 1);
        persistentData.m_128356_("goat_charge_start", currentTime);

        // Only X and Z are stored, and they are not renormalised. With the target 4 blocks across
        // and 3 up, X is 0.8, so the charge moves at 0.8 × 1.9 = 1.52.
        Vec3 dir = target.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
        persistentData.m_128347_("charge_dir_x", dir.f_82479_);
        persistentData.m_128347_("charge_dir_z", dir.f_82481_);

        serverWorld.m_5594_(
            null,
            mob.m_20183_(),
            SoundEvents.f_144169_,
            SoundSource.HOSTILE,
            2.0F, 1.0F);
      }
    } else if (chargeState == 1) {
      long elapsed = currentTime - chargeStart;
      // Horizontal motion is zeroed on each stare tick while vertical motion is kept, so the goat
      // can still fall.
      mob.m_20334_(0, mob.m_20184_().f_82480_, 0);

      if (elapsed % 5 == 0) {
        serverWorld.m_8767_(
            ParticleTypes.f_123792_,
            mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(),
            1, 0.3, 0.3, 0.3, 0);
      }

      // goat_charge_start is restamped, so the charge measures its 50 ticks from the end of the
      // stare; the whole sequence lasts up to 70 ticks from the roll.
      if (elapsed >= GOAT_CHARGE_STARE) {
        persistentData.m_128405_("goat_charge_state", 2);
        persistentData.m_128356_("goat_charge_start", currentTime);
      }
    } else if (chargeState == 2) {
      long elapsed = currentTime - chargeStart;

      double dirX = persistentData.m_128459_("charge_dir_x");
      double dirZ = persistentData.m_128459_("charge_dir_z");

      mob.m_20334_(dirX * GOAT_CHARGE_SPEED, mob.m_20184_().f_82480_, dirZ * GOAT_CHARGE_SPEED);

      if (elapsed % 3 == 0) {
        serverWorld.m_8767_(
            ParticleTypes.f_123796_,
            mob.m_20185_(), mob.m_20186_() + 0.2, mob.m_20189_(),
            3, 0.2, 0.1, 0.2, 0.02);
      }

      if (elapsed % 10 == 0) {
        serverWorld.m_5594_(
            null,
            mob.m_20183_(),
            SoundEvents.f_144151_,
            SoundSource.HOSTILE,
            1.0F, 0.8F);
      }

      AABB collisionBox = mob.m_20191_().m_82400_(0.8);
      List<Player> players = serverWorld.m_45976_(Player.class, collisionBox);

      // Each player is hit at most once per charge through charge_hit_<uuid>, taking 5.4 damage
      // and knockback of 2.0. Unlike the salmon dash, several players can be hit in the same tick.
      for (Player player : players) {
        if (!persistentData.m_128471_("charge_hit_" + player.m_20148_())) {
          player.m_6469_(mob.m_269291_().m_269333_(mob), GOAT_DAMAGE * 1.8F);
          player.m_147240_(2.0, mob.m_20185_() - player.m_20185_(), mob.m_20189_() - player.m_20189_());

          persistentData.m_128379_("charge_hit_" + player.m_20148_(), true);

          serverWorld.m_5594_(
              null,
              mob.m_20183_(),
              SoundEvents.f_144170_,
              SoundSource.HOSTILE,
              2.0F, 1.0F);
        }
      }

      // The charge ends at 50 ticks, or earlier on any tick where mob.f_19862_ is set.
      if (elapsed >= GOAT_CHARGE_DURATION || mob.f_19862_) {
        persistentData.m_128405_("goat_charge_state", 0);
        persistentData.m_128356_("goat_last_charge_end", currentTime);
        // Every player's hit flag is removed here.
        for (String key : new ArrayList<>(persistentData.m_128431_())) {
          // Iterates over an ArrayList copy of the keys because matching entries are deleted
          // inside the loop.
          if (key.startsWith("charge_hit_")) {
            persistentData.m_128473_(key);
          }
        }

        // The extra particles and sound play only when the charge was ended by f_19862_.
        if (mob.f_19862_) {
          serverWorld.m_8767_(
              ParticleTypes.f_123813_,
              mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(),
              5, 0.3, 0.3, 0.3, 0);

          serverWorld.m_5594_(
              null,
              mob.m_20183_(),
              SoundEvents.f_144170_,
              SoundSource.HOSTILE,
              1.5F, 0.9F);
        }
      }
    }
  }
}
