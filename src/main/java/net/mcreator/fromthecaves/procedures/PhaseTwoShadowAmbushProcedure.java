/*
 * Runs a phase-two ambush. At the end of each player tick, while PhaseManagerProcedure reports
 * phase 2, a probability roll and a per-player cooldown can spawn a few FROMTHECAVESSHADOW
 * entities around the player, each tagged with role "ambush" in its persistent data. At the end of
 * each server tick, every such shadow in every level is processed: water handling and the timed
 * frozen-block list apply to all of them, while lifetime expiry, freezing when watched, chasing
 * and grabbing apply only to the ambush role. A grab ends either after a short delay with damage
 * and a sound, or after dragging the player down to a chosen depth. State passes between ticks
 * through two static maps keyed by player UUID and through keys in each shadow's persistent data.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSHADOWEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PhaseTwoShadowAmbushProcedure {

   /**
    * Lower and upper bounds handed to ChunkTensionProcedure.rollDynamicProbability, which decides
    * per player tick whether an ambush is attempted.
    */
   private static final double BASE_PROB_PHASE2 = 1.5E-5;
   private static final double MAX_PROB_PHASE2 = 2.5E-5;
   /**
    * Ticks a player must wait after an attempt before another. For example, an attempt at tick
    * 5000 blocks further attempts until tick 6200.
    */
   private static final int COOLDOWN_TICKS = 1200;
   /**
    * Spawn distance is MIN_DIST plus a random fraction of (MAX_DIST - MIN_DIST), so a fraction of
    * 0.5 gives 8 + 0.5 * 12 = 14 blocks.
    */
   private static final int MIN_DIST = 8;
   private static final int MAX_DIST = 20;
   private static final int MAX_MOBS = 2;
   private static final double MOVE_SPEED = 0.4D;
   /**
    * Cosine of 70 degrees, about 0.342. A shadow counts as watched when the dot product of the
    * target's look vector and the direction to the shadow is at least this, meaning it lies within
    * 70 degrees of the look direction.
    */
   private static final double FOV_HALF_COS = Math.cos(Math.toRadians(70.0));
   /**
    * Ticks after fromtc_spawnTime at which an ambush shadow is removed. One spawned at tick 1000
    * goes at tick 3001, the first tick where the difference exceeds 2000.
    */
   private static final long MAX_LIFE_TICKS = 2000L;
   /**
    * Persistent-data key holding the frozen-block list as entries of the form "x:y:z:expireTick;",
    * written by addFrozenBlock and pruned by processFrozenBlocks.
    */
   private static final String FROZEN_KEY = "frozenWaterBlocks";
   private static final int DOLPHIN_GRACE_INTERVAL = 60;
   private static final int DOLPHIN_GRACE_DURATION = 60;
   private static final int WATER_PUSH_INTERVAL = 20;
   private static final double WATER_PUSH_STRENGTH = 0.3;
   private static final double GRAB_DISTANCE = 1.6;
   private static final int BREAK_INTERVAL = 3;
   /**
    * Edge length used by both area helpers: break2x2x2Area covers offsets 0..1 on each axis (8
    * blocks), and createVoidZone covers offsets -1..3 on each axis (125 blocks).
    */
   private static final int VOID_ZONE_SIZE = 2;
   
   /**
    * Static and shared by all levels. It maps a player UUID to the tick before which no new
    * attempt is allowed, compared against the time of whichever level the player is in.
    */
   private static final Map<UUID, Long> playerCooldown = new HashMap<>();
   /**
    * Maps a grabbed player's UUID to the UUID of the shadow holding them. It is written when a
    * grab starts and cleared when a grab finishes or the player logs out.
    */
   private static final Map<UUID, UUID> grabbedPlayers = new HashMap<>();
   
   @SubscribeEvent
   public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
       // Removing both entries on logout means a rejoining player starts with no cooldown and no
       // recorded grab.
       UUID uuid = event.getEntity().m_20148_();
       playerCooldown.remove(uuid);
       grabbedPlayers.remove(uuid);
   }
   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      // Only the END phase is handled, so the spawn logic runs once per player tick rather than
      // twice.
      if (ev.phase != TickEvent.Phase.END)
         return;
      Player player = ev.player;
      Level level = player.m_9236_();
      if (!(level instanceof ServerLevel))
         return;
      ServerLevel server = (ServerLevel) level;
      int phase = PhaseManagerProcedure.getCurrentPhase(server);
      if (phase != 2)
         return;
      // No spawn unless m_20186_() is at least three above m_141937_() for this level.
      if (player.m_20186_() < server.m_141937_() + 3)
         return;
      // The roll happens before the cooldown check, so a player still in cooldown can pass the
      // roll and then be turned away.
      if (!ChunkTensionProcedure.rollDynamicProbability(
              server,
              player,
              BASE_PROB_PHASE2,
              MAX_PROB_PHASE2,
              "PhaseTwoShadowAmbush"
      ))
         return;
      long now = server.m_46467_();
      UUID puid = player.m_20148_();
      if (playerCooldown.containsKey(puid) && now < playerCooldown.get(puid))
         return;
      // The cooldown is stored before any spawn position is checked. It applies even when every
      // spawn attempt below is skipped.
      playerCooldown.put(puid, now + COOLDOWN_TICKS);
      // Spawn count is 1 plus m_188503_(MAX_MOBS). Each shadow then gets its own random angle and
      // distance.
      int count = 1 + server.m_213780_().m_188503_(MAX_MOBS);
      for (int i = 0; i < count; i++) {
         // The random draw scaled by 2π gives the direction. A draw of 0.25 gives π/2, where cos
         // is 0 and sin is 1, so the whole offset goes into sz and none into sx.
         double angle = server.m_213780_().m_188500_() * Math.PI * 2;
         double dist = MIN_DIST + server.m_213780_().m_188500_() * (MAX_DIST - MIN_DIST);
         int sx = (int) Math.round(player.m_20183_().m_123341_() + Math.cos(angle) * dist);
         int sz = (int) Math.round(player.m_20183_().m_123343_() + Math.sin(angle) * dist);
         int sy = player.m_20183_().m_123342_();
         BlockPos spawnPos = new BlockPos(sx, sy, sz);
         int tries = 0;
         // Steps the candidate with m_7494_ up to 16 times until m_46859_ accepts it.
         while (!server.m_46859_(spawnPos) && tries < 16) {
            spawnPos = spawnPos.m_7494_();
            tries++;
         }
         tries = 0;
         // Runs only if the first search found nothing. It steps back with m_7495_ up to 16 times,
         // stopping at one above m_141937_().
         while (spawnPos.m_123342_() > server.m_141937_() + 1 && !server.m_46859_(spawnPos) && tries < 16) {
            spawnPos = spawnPos.m_7495_();
            tries++;
         }
         // If neither search produced an accepted position, this shadow is skipped and the others
         // in the loop still get their chance.
         if (!server.m_46859_(spawnPos))
            continue;
         if (FromTheCavesModEntities.FROMTHECAVESSHADOW.get() != null) {
            FROMTHECAVESSHADOWEntity e = FromTheCavesModEntities.FROMTHECAVESSHADOW.get().m_20615_(server);
            if (e != null) {
               // The 0.5 offsets put the entity in the middle of the block column rather than on
               // its corner.
               e.m_7678_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, 0, 0);
               CompoundTag nbt = e.getPersistentData();
               // These tags drive the server tick handler. spawnTime sets the lifetime limit, role
               // "ambush" opts the shadow into the chase and grab logic, and ambushState 0 with
               // firstLookHandled false lets the first look pick a pose.
               nbt.m_128356_("fromtc_spawnTime", now);
               nbt.m_128362_("fromtc_owner", player.m_20148_());
               nbt.m_128359_("fromtc_role", "ambush");
               nbt.m_128405_("fromtc_ambushState", 0);
               nbt.m_128379_("fromtc_firstLookHandled", false);
               e.m_21557_(false);
               e.m_20242_(false);
               server.m_7967_(e);
               EventLogProcedure.logEvent(server, "Shadow Ambush spawned");
            }
         }
      }
   }
   
   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent ev) {
      if (ev.phase != TickEvent.Phase.END)
         return;
      // Every loaded level is scanned each tick, not only the ones with ambush players.
      for (ServerLevel server : ev.getServer().m_129785_()) {
         long now = server.m_46467_();
         // Shadows are copied into a list first, so the loop body can remove entities without
         // walking the level's own entity collection at the same time.
         List<FROMTHECAVESSHADOWEntity> shadows = new ArrayList<>();
         for (net.minecraft.world.entity.Entity ent : server.m_142646_().m_142273_()) {
            if (ent instanceof FROMTHECAVESSHADOWEntity shadow) {
               shadows.add(shadow);
            }
         }
         for (FROMTHECAVESSHADOWEntity e : shadows) {
            // Entities already reporting m_213877_() are skipped, as are shadows that are not
            // PathfinderMob, since the helpers below need that type.
            if (e == null || e.m_213877_())
               continue;
            PathfinderMob pmob = null;
            if (e instanceof PathfinderMob) pmob = (PathfinderMob) e;
            if (pmob == null)
               continue;
            // Frozen-block expiry and the water handling below run for every shadow, including
            // ones without the ambush role.
            processFrozenBlocks(server, pmob);
            // Sets the pathfinding value for BlockPathTypes.WATER to 0 on every tick, so water
            // cells carry no extra cost in this mob's path search.
            pmob.m_21441_(BlockPathTypes.WATER, 0.0f);
            if (isInOrTouchingWater(pmob, server)) {
               long tick = server.m_46467_();
               long nextDolphinGrace = pmob.getPersistentData().m_128454_(
                       "nextDolphinGraceTick"
               );
               // Applies MobEffects.f_19593_ for 60 ticks and schedules the next application 60
               // ticks later, so while the shadow stays near water the effect is renewed about as
               // it runs out.
               if (tick >= nextDolphinGrace) {
                  pmob.m_7292_(
                          new MobEffectInstance(
                                  MobEffects.f_19593_,
                                  DOLPHIN_GRACE_DURATION,
                                  0,
                                  false,
                                  true
                          )
                  );
                  pmob.getPersistentData().m_128356_(
                          "nextDolphinGraceTick",
                          tick + DOLPHIN_GRACE_INTERVAL
                  );
               }
               long nextWaterPush = pmob.getPersistentData().m_128454_(
                       "nextWaterPushTick"
               );
               // Every WATER_PUSH_INTERVAL ticks, adds 0.3 times the unit vector toward the eyes
               // of the nearest player within 10 blocks to the velocity. A player 5 blocks due
               // east at eye level adds 0.3 to the x velocity. The timer advances even when no
               // player is near.
               if (tick >= nextWaterPush) {
                  Player near = server.m_45930_(
                          pmob,
                          10.0
                  );
                  if (near != null) {
                     Vec3 mobPos = pmob.m_20182_();
                     Vec3 playerPos = near.m_146892_();
                     Vec3 dir = playerPos.m_82546_(mobPos).m_82541_();
                     pmob.m_20256_(
                             pmob.m_20184_().m_82549_(
                                     dir.m_82490_(WATER_PUSH_STRENGTH)
                             )
                     );
                  }
                  pmob.getPersistentData().m_128356_(
                          "nextWaterPushTick",
                          tick + WATER_PUSH_INTERVAL
                  );
               }
            }
            
            CompoundTag data = e.getPersistentData();
            // Everything after this point applies only to shadows tagged with role "ambush".
            if (!data.m_128441_("fromtc_role") || !"ambush".equals(
                    data.m_128461_("fromtc_role")
            ))
               continue;
            // A shadow with no spawn time is treated as spawned now, so the lifetime check never
            // removes it.
            long spawnTime = data.m_128441_("fromtc_spawnTime")
                    ? data.m_128454_("fromtc_spawnTime") : now;
            if ((now - spawnTime) > MAX_LIFE_TICKS) {
               // Frozen blocks are thawed before removal, because processFrozenBlocks only runs
               // for shadows still in the level and would not restore them afterwards.
               PhaseTwoShadowStareAmbushProcedure.thawFrozenBlocks(server, pmob);
               e.m_146870_();
               continue;
            }
            Player target = server.m_45930_(e, 20.0);
            if (target == null)
               continue;
            int targetY = target.m_20183_().m_123342_();
            int mobY = pmob.m_20183_().m_123342_();
            // When the target is level with or above the shadow, the block under it is swapped for
            // Blocks.f_50449_ with a 20-tick expiry, but only if both block and fluid match and it
            // is not already listed. processFrozenBlocks later turns it back into Blocks.f_49990_.
            if (targetY >= mobY) {
               BlockPos below = pmob.m_20183_().m_7495_();
               if (server.m_8055_(below).m_60734_() == Blocks.f_49990_
                       && server.m_6425_(below).m_76152_() == Fluids.f_76193_
                       && !isPosAlreadyFrozen(
                       pmob,
                       below
               )) {
                  server.m_46597_(
                          below,
                          Blocks.f_50449_.m_49966_()
                  );
                  long expire = server.m_46467_() + 20;
                  addFrozenBlock(
                          pmob,
                          below,
                          expire
                  );
               }
            }
            
            Vec3 targetLook = target.m_20154_();
            // The vector runs from the target's eye position to the shadow. Its length is clamped
            // to 1.0E-4 before dividing, so a shadow at the eye position does not give a division
            // by zero.
            Vec3 toEntity = e
                    .m_20182_()
                    .m_82546_(target.m_146892_());
            double dist = Math.sqrt(
                    toEntity.f_82479_
                            * toEntity.f_82479_ +
                            toEntity.f_82480_
                                    * toEntity.f_82480_ +
                            toEntity.f_82481_
                                    * toEntity.f_82481_
            );
            if (dist < 1.0E-4) dist = 1.0E-4;
            Vec3 dirToEntity = toEntity.m_82490_(1.0 / dist);
            double dot = targetLook.m_82541_().m_82526_(
                    dirToEntity
            );
            
            boolean isGrabbing = data.m_128471_("fromtc_grabbing");
            // A grab starts only once per shadow, when it comes within GRAB_DISTANCE of the
            // target. It then takes over the tick ahead of the watched and chase logic below.
            if (!isGrabbing && e.m_20270_(target) <= GRAB_DISTANCE) {
               data.m_128379_("fromtc_grabbing", true);
               // lastBreakTick is set to now, so in handleGrabbing the first block break comes
               // BREAK_INTERVAL ticks after the grab starts, not on the same tick.
               data.m_128356_("fromtc_lastBreakTick", now);
               data.m_128405_("fromtc_grabStartY", target.m_20183_().m_123342_());
               boolean alreadyLow = target.m_20186_() <= 0.0;
               // The short grab path (eventB) is forced when m_20186_() is at or below 0.
               // Otherwise it is chosen by a random boolean.
               data.m_128379_("fromtc_eventB", alreadyLow || server.m_213780_().m_188499_());
               int startY = target.m_20183_().m_123342_();
               int grabDestY;
               // Chooses how deep to drag. At or below -32 the depth is m_141937_() plus
               // m_188503_(31). Otherwise it is 8 plus m_188503_(13) below the start, clamped to
               // m_141937_(). For example, a start of 40 with a draw of 5 gives 40 - 13 = 27.
               if (startY <= -32) {
                  grabDestY = server.m_141937_() + server.m_213780_().m_188503_(31);
               } else {
                  grabDestY = startY - (8 + server.m_213780_().m_188503_(13));
                  if (grabDestY < server.m_141937_()) {
                     grabDestY = server.m_141937_();
                  }
               }
               data.m_128405_("fromtc_grabTargetY", grabDestY);
               if (data.m_128471_("fromtc_eventB")) {
                  // The short path ends 10 ticks after the grab starts. A grab at tick 100
                  // finishes at tick 110.
                  data.m_128356_("fromtc_despawnTick", now + 10);
               }
               grabbedPlayers.put(target.m_20148_(), e.m_20148_());
               isGrabbing = true;
            }
            if (isGrabbing) {
               handleGrabbing(server, e, target, data, now);
               // When handleGrabbing has removed the shadow, its frozen blocks are thawed here for
               // the same reason as at lifetime expiry.
               if (e.m_213877_())
                  PhaseTwoShadowStareAmbushProcedure.thawFrozenBlocks(server, pmob);
               continue;
            }
            
            int ambushState = data.m_128441_(
                    "fromtc_ambushState"
            ) ? data.m_128451_("fromtc_ambushState")
                    : 0;
            boolean targetLooking = dot >= FOV_HALF_COS;
            // While watched, the shadow is held in place: m_21557_(true) and zero velocity, with
            // the pose taken from ambushState. The local ambushState was read before the
            // first-look update, so on that first tick neither pose branch runs.
            if (targetLooking) {
               boolean firstHandled = data.m_128441_(
                       "fromtc_firstLookHandled"
               ) && data.m_128471_(
                       "fromtc_firstLookHandled"
               );
               // The random choice between state 2 (CROUCHING) and state 1 (STANDING) is made once
               // per shadow. After the state is reset to 0 when the look ends, later looks only
               // freeze the shadow and do not change its pose.
               if (!firstHandled && ambushState == 0) {
                  boolean crouch = server.f_46441_.m_188500_() < 0.5;
                  if (crouch) {
                     data.m_128405_("fromtc_ambushState", 2);
                     try {
                        e.m_20124_(
                                net.minecraft.world.entity.Pose.CROUCHING
                        );
                     } catch (Throwable ex) {
                     }
                  } else {
                     data.m_128405_("fromtc_ambushState", 1);
                     try {
                        e.m_20124_(
                                net.minecraft.world.entity.Pose.STANDING
                        );
                     } catch (Throwable ex) {
                     }
                  }
                  data.m_128379_("fromtc_firstLookHandled", true);
               }
               e.m_21557_(true);
               e.m_20256_(Vec3.f_82478_);
               if (ambushState == 2) {
                  try {
                     e.m_20124_(
                             net.minecraft.world.entity.Pose.CROUCHING
                     );
                  } catch (Throwable ex) {
                  }
                  continue;
               } else if (ambushState == 1) {
                  try {
                     e.m_20124_(
                             net.minecraft.world.entity.Pose.STANDING
                     );
                  } catch (Throwable ex) {
                  }
               }
               continue;
            }
            
            // Once the target looks away, any pose state is cleared back to STANDING and
            // m_21557_(false) is restored before chasing resumes.
            if (ambushState != 0) {
               data.m_128405_("fromtc_ambushState", 0);
               try {
                  e.m_20124_(
                          net.minecraft.world.entity.Pose.STANDING
                  );
               } catch (Throwable ex) {
               }
            }
            e.m_21557_(false);
            boolean movedByNav = false;
            try {
               // The navigation call is made by name through reflection, first with (Entity,
               // double) and then with four doubles. If neither public method is found, or the
               // invocation throws, movedByNav stays false and the manual steering below is used.
               Object nav = null;
               try {
                  nav = e.m_21573_();
               } catch (Throwable t) {
                  nav = null;
               }
               if (nav != null) {
                  try {
                     java.lang.reflect.Method moveToMethod = nav.getClass().getMethod(
                             "m_5624_",
                             net.minecraft.world.entity.Entity.class,
                             double.class
                     );
                     if (moveToMethod != null) {
                        moveToMethod.invoke(
                                nav,
                                target,
                                MOVE_SPEED
                        );
                        movedByNav = true;
                     }
                  } catch (NoSuchMethodException nsme) {
                     try {
                        java.lang.reflect.Method moveToMethod2 = nav.getClass().getMethod(
                                "m_26519_",
                                double.class,
                                double.class,
                                double.class,
                                double.class
                        );
                        if (moveToMethod2 != null) {
                           moveToMethod2.invoke(
                                   nav,
                                   target.m_20185_(),
                                   target.m_20186_(),
                                   target.m_20189_(),
                                   MOVE_SPEED
                           );
                           movedByNav = true;
                        }
                     } catch (Throwable ex) {
                     }
                  } catch (Throwable ex) {
                  }
               }
            } catch (Throwable ex) {
            }
            if (!movedByNav) {
               // Manual steering: moves horizontally at MOVE_SPEED toward the target and keeps the
               // current vertical velocity. Yaw is atan2(z, x) in degrees minus 90, so a target
               // due +z gives 0 and a target due +x gives -90.
               Vec3 toTarget = target.m_20182_().m_82546_(
                       e.m_20182_()
               );
               Vec3 horiz = new Vec3(
                       toTarget.f_82479_,
                       0,
                       toTarget.f_82481_
               );
               double len = Math.sqrt(
                       horiz.f_82479_
                               * horiz.f_82479_ +
                               horiz.f_82481_
                                       * horiz.f_82481_
               );
               if (len > 0.1) {
                  Vec3 vel = new Vec3(
                          horiz.f_82479_ / len
                                  * MOVE_SPEED,
                          e.m_20184_().f_82480_,
                          horiz.f_82481_ / len
                                  * MOVE_SPEED
                  );
                  e.m_20256_(vel);
                  double yaw = Math.toDegrees(
                          Math.atan2(
                                  horiz.f_82481_,
                                  horiz.f_82479_
                          )
                  ) - 90.0;
                  e.m_146922_((float) yaw);
               } else {
                  e.m_20256_(
                          new Vec3(
                                  0,
                                  e.m_20184_().f_82480_,
                                  0
                          )
                  );
               }
            }
         }
      }
   }
   
   private static void processFrozenBlocks(
           ServerLevel server,
           PathfinderMob mob
   ) {
      // Parses the "x:y:z:expire;" list and rebuilds it from the entries that have not yet
      // expired. For example, "10:63:-4:500;" read at tick 520 is restored and the key becomes
      // empty.
      String raw = mob.getPersistentData().m_128461_(
              FROZEN_KEY
      );
      if (raw == null || raw.isEmpty())
         return;
      StringBuilder remaining = new StringBuilder();
      long tick = server.m_46467_();
      String[] entries = raw.split(";");
      for (String entry : entries) {
         if (entry == null || entry.isEmpty())
            continue;
         try {
            String[] parts = entry.split(":");
            // Entries with fewer than four fields, or fields that fail to parse, are dropped from
            // the rebuilt list without touching the world.
            if (parts.length < 4)
               continue;
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int z = Integer.parseInt(parts[2]);
            long expire = Long.parseLong(parts[3]);
            BlockPos pos = new BlockPos(x, y, z);
            if (tick >= expire) {
               Block cur = server.m_8055_(pos).m_60734_();
               // An expired position is only changed back to Blocks.f_49990_ if it still holds
               // Blocks.f_50449_ or Blocks.f_50126_. Anything placed there since is left alone.
               if (cur == Blocks.f_50449_ || cur == Blocks.f_50126_) {
                  server.m_46597_(
                          pos,
                          Blocks.f_49990_.m_49966_()
                  );
               }
            } else {
               remaining
                       .append(x)
                       .append(":")
                       .append(y)
                       .append(":")
                       .append(z)
                       .append(":")
                       .append(expire)
                       .append(";");
            }
         } catch (Exception ex) {
         }
      }
      mob.getPersistentData().m_128359_(
              FROZEN_KEY,
              remaining.toString()
      );
   }
   
   private static boolean isPosAlreadyFrozen(
           PathfinderMob mob,
           BlockPos pos
   ) {
      String raw = mob.getPersistentData().m_128461_(
              FROZEN_KEY
      );
      if (raw == null || raw.isEmpty())
         return false;
      // Matches on the "x:y:z:" prefix of an entry, ignoring the expiry, so a listed position is
      // reported as frozen whatever its expiry tick.
      String token = pos.m_123341_()
              + ":" +
              pos.m_123342_() +
              ":" +
              pos.m_123343_() +
              ":";
      return raw.contains(token);
   }
   
   private static void addFrozenBlock(
           PathfinderMob mob,
           BlockPos pos,
           long expireTick
   ) {
      String raw = mob.getPersistentData().m_128461_(
              FROZEN_KEY
      );
      String token = pos.m_123341_()
              + ":" +
              pos.m_123342_() +
              ":" +
              pos.m_123343_() +
              ":";
      // A position already in the list is not added again, so its original expiry stays in force.
      if (raw != null && raw.contains(token))
         return;
      StringBuilder sb = new StringBuilder();
      if (raw != null && !raw.isEmpty()) sb.append(raw);
      sb.append(pos.m_123341_())
              .append(":")
              .append(pos.m_123342_())
              .append(":")
              .append(pos.m_123343_())
              .append(":")
              .append(expireTick)
              .append(";");
      mob.getPersistentData().m_128359_(
              FROZEN_KEY,
              sb.toString()
      );
   }
   
   private static boolean isInOrTouchingWater(
           PathfinderMob mob,
           ServerLevel server
   ) {
      // Beyond the m_20069_() check, the eight horizontal neighbours at the mob's own height are
      // tested for Blocks.f_49990_. The block under the mob is not included.
      if (mob.m_20069_())
         return true;
      BlockPos mobPos = mob.m_20183_();
      for (int dx = -1; dx <= 1; dx++) {
         for (int dz = -1; dz <= 1; dz++) {
            if (dx == 0 && dz == 0)
               continue;
            BlockPos neighbor = mobPos.m_7918_(
                    dx,
                    0,
                    dz
            );
            if (server.m_8055_(neighbor).m_60734_()
                    == Blocks.f_49990_)
               return true;
         }
      }
      return false;
   }
   
   private static void handleGrabbing(ServerLevel server, FROMTHECAVESSHADOWEntity mob, Player player, CompoundTag data, long now) {
      // Called every tick while fromtc_grabbing is set. The shadow stays snapped to the player's
      // position, and both velocities are zeroed so neither moves under its own motion.
      mob.m_21557_(true);
      mob.m_20242_(true);
      
      BlockPos playerPos = player.m_20183_();
      BlockPos mobPos = mob.m_20183_();
      boolean isEventB = data.m_128471_("fromtc_eventB");
      
      if (isEventB) {
         mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
         player.m_20334_(0, 0, 0);
         mob.m_20334_(0, 0, 0);
         
         // On the short path nothing is broken. At despawnTick the player takes 1.0 damage from
         // the shadow and a sound looked up by name is played if it is registered. The grab keys
         // are then cleared and m_146870_ is called on the shadow.
         long despawnTick = data.m_128454_("fromtc_despawnTick");
         if (now >= despawnTick) {
            player.m_6469_(server.m_269111_().m_269333_(mob), 1.0f);
            SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("ambient.soul_sand_valley.mood"));
            if (sound != null) {
               server.m_5594_(null, player.m_20183_(), sound, SoundSource.HOSTILE, 1.0f, 1.0f);
            }
            grabbedPlayers.remove(player.m_20148_());
            data.m_128473_("fromtc_grabbing");
            data.m_128473_("fromtc_lastBreakTick");
            data.m_128473_("fromtc_grabStartY");
            data.m_128473_("fromtc_eventB");
            data.m_128473_("fromtc_despawnTick");
            data.m_128473_("fromtc_grabTargetY");
            mob.m_146870_();
         }
         return;
      }
      
      mob.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
      player.m_20334_(0, 0, 0);
      mob.m_20334_(0, 0, 0);
      
      long lastBreak = data.m_128454_("fromtc_lastBreakTick");
      // Every BREAK_INTERVAL ticks, the 2x2x2 block above the corner one below the player is
      // cleared, then player and shadow are both moved down one block. The player therefore sinks
      // about one block every 3 ticks.
      if (now - lastBreak >= BREAK_INTERVAL) {
         data.m_128356_("fromtc_lastBreakTick", now);
         
         BlockPos centerPos = playerPos.m_7495_();
         
         break2x2x2Area(server, centerPos);
         
         player.m_6021_(player.m_20185_(), player.m_20186_() - 1.0, player.m_20189_());
         mob.m_6021_(mob.m_20185_(), mob.m_20186_() - 1.0, mob.m_20189_());
      }
      
      // playerPos was taken before this tick's lowering, so the depth check uses the player's
      // position at the start of the call. A missing target key reads as 0.
      int targetY = data.m_128441_("fromtc_grabTargetY") ? data.m_128451_("fromtc_grabTargetY") : 0;
      if (playerPos.m_123342_() <= targetY) {
         // On reaching the target depth, a wider area around the player is cleared, the grab state
         // is dropped, and the shadow is removed.
         createVoidZone(server, playerPos);
         
         grabbedPlayers.remove(player.m_20148_());
         data.m_128473_("fromtc_grabbing");
         data.m_128473_("fromtc_lastBreakTick");
         data.m_128473_("fromtc_grabStartY");
         data.m_128473_("fromtc_eventB");
         data.m_128473_("fromtc_grabTargetY");
         mob.m_146870_();
      }
   }
   
   private static void break2x2x2Area(ServerLevel server, BlockPos center) {
      // The given position is the lowest corner, not the middle. Offsets 0..1 on each axis cover 8
      // blocks extending in the positive x, y and z directions.
      for (int x = 0; x < VOID_ZONE_SIZE; x++) {
         for (int y = 0; y < VOID_ZONE_SIZE; y++) {
            for (int z = 0; z < VOID_ZONE_SIZE; z++) {
               BlockPos pos = center.m_7918_(x, y, z);
               BlockState state = server.m_8055_(pos);
               
               // Blocks that are m_60795_(), Blocks.f_50752_, or reported by
               // ProtectedBlocksProcedure are never touched.
               if (state.m_60795_() || 
                   state.m_60734_() == Blocks.f_50752_ ||
                   ProtectedBlocksProcedure.isProtected(state)) {
                  continue;
               }
               
               // Blocks.f_49994_ is replaced with Blocks.f_50016_ directly using flag 3. Every
               // other block goes through RestoreBrokenBlocksManagerProcedure.destroyAndRecord.
               if (state.m_60734_() == Blocks.f_49994_) {
                  server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
               } else {
                  RestoreBrokenBlocksManagerProcedure.destroyAndRecord(server, pos, false);
               }
            }
         }
      }
   }
   
   private static void createVoidZone(ServerLevel server, BlockPos center) {
      // Offsets -1 to VOID_ZONE_SIZE + 1 give a 5x5x5 cube, which reaches one block below and
      // three blocks above and to the positive sides of the given position.
      for (int x = -1; x <= VOID_ZONE_SIZE + 1; x++) {
         for (int y = -1; y <= VOID_ZONE_SIZE + 1; y++) {
            for (int z = -1; z <= VOID_ZONE_SIZE + 1; z++) {
               BlockPos pos = center.m_7918_(x, y, z);
               BlockState state = server.m_8055_(pos);
               
               if (state.m_60795_() || 
                   state.m_60734_() == Blocks.f_50752_ ||
                   ProtectedBlocksProcedure.isProtected(state)) {
                  continue;
               }
               
               // Unlike break2x2x2Area, these replacements bypass destroyAndRecord and are set
               // straight to Blocks.f_50016_ with flag 3.
               server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
         }
      }
   }

}
