/*
 * Drives the stab mob through a two-step grab attack whose state lives in its persistent NBT. Each
 * living tick turns the mob to face the nearest player within 64 blocks. On the server, step 0
 * chases that player and, once they are closer than 3 blocks, grabs them: it saves their original
 * speed values and jump effect into the player's own NBT, pins them with near-zero speed, moves
 * them in front of the mob and locks their view onto it. Step 1 re-pins the player and deals 3
 * damage every 20 ticks. It ends through cleanup after 360 ticks, on the player's death, or after
 * 5 player hits on the mob.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVES3STABEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class Phase3StabBehaviourProcedure {
   /**
    * Passed to the mob's navigation as the speed while chasing in step 0.
    */
   private static final double CHASE_SPEED = 0.65;
   private static final int DAMAGE_INTERVAL = 20;
   private static final int MAX_DURATION_TICKS = 360;
   private static final double TINY_SPEED = 1.0E-7;
   private static final double CAMERA_PITCH_OFFSET = 60.0;
   private static final double TELEPORT_OFFSET = 1.0;
   private static final double PHASE1_TRIGGER_DISTANCE = 3.0;
   private static final double DAMAGE_DISTANCE = 5.0;

   @SubscribeEvent
   public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
      LivingEntity entity = ev.getEntity();
      if (entity instanceof FROMTHECAVES3STABEntity) {
         FROMTHECAVES3STABEntity stab = (FROMTHECAVES3STABEntity)entity;
         Player closest = stab.m_9236_().m_45930_(stab, 64.0);
         if (closest != null) {
            double dx = closest.m_20185_() - stab.m_20185_();
            double dz = closest.m_20189_() - stab.m_20189_();
            double dy = closest.m_20186_() + closest.m_20192_() - (stab.m_20186_() + stab.m_20192_());
            // Yaw is atan2 of the horizontal offset minus 90 degrees, so a player straight along
            // +z (dx 0, dz 1) gives 90 - 90 = 0. Pitch comes out negative when the player's eyes
            // are above the mob's.
            float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            float flat = (float)Math.sqrt(dx * dx + dz * dz);
            float pitch = (float)(-Math.atan2(dy, flat) * 180.0 / Math.PI);
            stab.m_146922_(yaw);
            stab.f_20883_ = yaw;
            stab.f_20885_ = yaw;
            stab.m_146926_(pitch);
         }

         // Facing above runs on both sides; every state change below is gated on the server, where
         // level is non-null.
         boolean client = stab.m_9236_().f_46443_;
         ServerLevel level = client ? null : (ServerLevel)stab.m_9236_();
         CompoundTag data = stab.getPersistentData();
         if (!data.m_128441_("stabStart")) {
            // First tick only: stamps the start time (0 on the client) and sets step 0, so later
            // ticks find the keys present and skip this.
            long now = level != null ? level.m_46467_() : 0L;
            data.m_128356_("stabStart", now);
            data.m_128405_("stabPhase", 0);
         }

         int phase = data.m_128451_("stabPhase");
         if (phase == 0 && !client) {
            Player tgt = stab.m_9236_().m_45930_(stab, 64.0);
            if (tgt != null) {
               stab.m_21573_().m_5624_(tgt, CHASE_SPEED);
               stab.m_6710_(tgt);
               // The grab needs strictly under 3 blocks; at exactly 3.0 the chase continues.
               if (stab.m_20270_(tgt) < PHASE1_TRIGGER_DISTANCE) {
                  data.m_128405_("stabPhase", 1);
                  // Restarting stabStart here makes the 360-tick limit count from the grab, not
                  // from spawn.
                  data.m_128356_("stabStart", level.m_46467_());
                  data.m_128362_("stabTarget", tgt.m_20148_());
                  // The originals go into the player's own data, so cleanup can restore them even
                  // when the stab entity is gone.
                  // A player already held keeps the originals saved by the first grab.
                  boolean alreadyHeld = tgt.getPersistentData().m_128441_("origSpeed");
                  if (!alreadyHeld) {
                     double origSpeed = tgt.m_21051_(Attributes.f_22279_).m_22115_();
                     tgt.getPersistentData().m_128347_("origSpeed", origSpeed);
                     float origWalking = tgt.m_150110_().m_35947_();
                     tgt.getPersistentData().m_128350_("origWalking", origWalking);
                  }
                  // Any existing jump effect is saved (only on a first grab) and removed so the
                  // negative one below replaces it; cleanup restores it from these keys.
                  MobEffectInstance oldJump = tgt.m_21124_(MobEffects.f_19603_);
                  if (oldJump != null) {
                     if (!alreadyHeld) {
                        tgt.getPersistentData().m_128405_("origJumpAmp", oldJump.m_19564_());
                        tgt.getPersistentData().m_128405_("origJumpDur", oldJump.m_19557_());
                        tgt.getPersistentData().m_128379_("hadJumpEffect", true);
                     }
                     tgt.m_21195_(MobEffects.f_19603_);
                  }

                  // Negative jump boost keeps the player from jumping while held
                  tgt.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 720, -11, false, false));
                  // Speed values are set to a tiny non-zero value, and step 1 re-applies them
                  // every tick, so other changes to them are overwritten while the player is held.
                  tgt.m_21051_(Attributes.f_22279_).m_22100_(1.0E-7);
                  tgt.m_150110_().m_35948_(1.0E-7F);
                  if (tgt instanceof ServerPlayer) {
                     ServerPlayer sp = (ServerPlayer)tgt;
                     sp.m_6885_();
                  }

                  // The player is moved first, so the camera lock below aims from the new
                  // position.
                  teleportPlayerInFront(tgt, stab);
                  lockPlayerCamera(tgt, stab);
                  // The mob then stops, clears its navigation and switches to the stab animation;
                  // step 1 repeats the stop each tick.
                  stab.m_20124_(Pose.CROUCHING);
                  stab.m_20334_(0.0, 0.0, 0.0);
                  stab.m_21573_().m_26573_();
                  stab.setAnimation("animation.model.stab");
               }
            }
         } else if (phase == 1 && !client) {
            // The held player is looked up by UUID (without one, the nearest within 5 blocks). With
            // none found the tick returns before the timeout check.
            Player tgt = data.m_128403_("stabTarget") ? level.m_46003_(data.m_128342_("stabTarget")) : level.m_45930_(stab, DAMAGE_DISTANCE);
            if (tgt == null) {
               return;
            }

            tgt.m_21051_(Attributes.f_22279_).m_22100_(1.0E-7);
            tgt.m_150110_().m_35948_(1.0E-7F);
            if (tgt instanceof ServerPlayer) {
               ServerPlayer sp = (ServerPlayer)tgt;
               sp.m_6885_();
            }

            lockPlayerCamera(tgt, stab);
            stab.m_20334_(0.0, 0.0, 0.0);
            stab.m_20124_(Pose.CROUCHING);
            stab.m_21573_().m_26573_();
            long gameTime = level.m_46467_();
            long lastDmg = data.m_128454_("lastDmg");
            // A lastDmg of 0 means no hit yet, so the first step-1 tick damages at once. Example:
            // game time 1000 with lastDmg 985 gives 15, under 20, so there is no hit; at 1005 the
            // 3 damage lands and lastDmg becomes 1005.
            if (lastDmg == 0L || gameTime - lastDmg >= DAMAGE_INTERVAL) {
               tgt.m_6469_(stab.m_269291_().m_269333_(stab), 3.0F);
               if (tgt instanceof ServerPlayer) {
                  ServerPlayer shakePlayer = (ServerPlayer)tgt;
                  shakePlayer.f_8906_.m_9829_(new ClientboundEntityEventPacket(shakePlayer, (byte)2));
               }

               data.m_128356_("lastDmg", gameTime);
               // A hit that kills the player ends the grab at once, and returning skips the
               // timeout check for this tick.
               if (tgt.m_21224_()) {
                  cleanup(stab, tgt, false);
                  return;
               }
            }

            // Example: grabbed at game time 5000, the grab ends at 5360 or later. This check sits
            // after the null-target return, so it only runs on ticks where a target is found.
            if (gameTime - data.m_128454_("stabStart") >= MAX_DURATION_TICKS) {
               cleanup(stab, tgt, true);
            }
         }
      }
   }

   /**
    * Computes yaw and pitch from the player's eyes to the mob's eyes with the same formula the mob
    * uses, then pushes the pitch 60 degrees further down. Server players also get a head-rotation
    * packet whose angle byte is yaw * 256 / 360, so a yaw of 90 gives 64.
    */
   private static void lockPlayerCamera(Player tgt, FROMTHECAVES3STABEntity stab) {
      double dx = stab.m_20185_() - tgt.m_20185_();
      double dy = stab.m_20186_() + stab.m_20192_() - (tgt.m_20186_() + tgt.m_20192_());
      double dz = stab.m_20189_() - tgt.m_20189_();
      double flat = Math.sqrt(dx * dx + dz * dz);
      float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
      float pitch = (float)(-Math.atan2(dy, flat) * 180.0 / Math.PI);
      // Tilt the view further downward
      pitch = (float)(pitch + CAMERA_PITCH_OFFSET);
      tgt.m_146922_(yaw);
      tgt.m_146926_(pitch);
      if (tgt instanceof ServerPlayer) {
         ServerPlayer sp = (ServerPlayer)tgt;
         sp.f_8906_.m_9829_(new ClientboundRotateHeadPacket(sp, (byte)((int)(yaw * 256.0F / 360.0F))));
      }
   }

   /**
    * Places the player at the mob's position at feet height, plus one times the vector returned by
    * m_20156_.
    */
   private static void teleportPlayerInFront(Player tgt, FROMTHECAVES3STABEntity stab) {
      Vec3 forward = stab.m_20156_();
      double mobY = stab.m_20186_();
      Vec3 frontPos = new Vec3(stab.m_20185_(), mobY, stab.m_20189_()).m_82549_(forward.m_82490_(1.0));
      tgt.m_6021_(frontPos.f_82479_, frontPos.f_82480_, frontPos.f_82481_);
   }

   @SubscribeEvent
   public static void onLivingHurt(LivingHurtEvent ev) {
      if (ev.getEntity() instanceof FROMTHECAVES3STABEntity) {
         FROMTHECAVES3STABEntity stab = (FROMTHECAVES3STABEntity)ev.getEntity();
         if (ev.getSource().m_7639_() instanceof Player) {
            Player attacker = (Player)ev.getSource().m_7639_();
            if (stab.m_9236_().f_46443_) {
               return;
            }

            CompoundTag data = stab.getPersistentData();
            // Counts player-caused hits in the mob's NBT, including hits taken before any grab;
            // the fifth hit ends the attack.
            int hits = data.m_128451_("stabHits") + 1;
            data.m_128405_("stabHits", hits);
            if (hits >= 5) {
               // Cleanup goes to the held player if their UUID is stored and they are found in the
               // level; otherwise it goes to the attacker.
               Player held = data.m_128403_("stabTarget") ? stab.m_9236_().m_46003_(data.m_128342_("stabTarget")) : null;
               cleanup(stab, held != null ? held : attacker, true);
            }
         }
      }
   }

   @SubscribeEvent
   public static void onLivingKnockBack(LivingKnockBackEvent ev) {
      LivingEntity target = ev.getEntity();
      Entity attacker = target.m_21188_();
      // Cancels knockback on a player whose m_21188_ entity is a stab mob.
      if (target instanceof Player && attacker instanceof FROMTHECAVES3STABEntity) {
         ev.setCanceled(true);
      }
   }

   /**
    * Restores the saved speed values on the player, deletes those keys, removes the jump effect
    * and re-adds the saved one when hadJumpEffect is set, then calls m_146870_ on the mob.
    * Deleting origSpeed is what lets the next grab treat the player as not already held and save
    * fresh originals.
    */
   private static void cleanup(FROMTHECAVES3STABEntity stab, Player tgt, boolean playSound) {
      CompoundTag pd = tgt.getPersistentData();
      // 0.1 is the fallback when no original was saved, e.g. when the player hitting the stab
      // entity was never grabbed.
      double origSpeed = pd.m_128441_("origSpeed") ? pd.m_128459_("origSpeed") : 0.1;
      float origWalking = pd.m_128441_("origWalking") ? pd.m_128457_("origWalking") : 0.1F;
      tgt.m_21051_(Attributes.f_22279_).m_22100_(origSpeed);
      tgt.m_150110_().m_35948_(origWalking);
      if (tgt instanceof ServerPlayer) {
         ServerPlayer sp = (ServerPlayer)tgt;
         sp.m_6885_();
      }

      pd.m_128473_("origSpeed");
      pd.m_128473_("origWalking");
      // The jump effect is removed even when no original was saved, which drops the negative one
      // applied at the grab.
      tgt.m_21195_(MobEffects.f_19603_);
      if (pd.m_128471_("hadJumpEffect")) {
         int dur = pd.m_128451_("origJumpDur");
         int amp = pd.m_128451_("origJumpAmp");
         tgt.m_7292_(new MobEffectInstance(MobEffects.f_19603_, dur, amp, false, false));
         pd.m_128473_("hadJumpEffect");
         pd.m_128473_("origJumpAmp");
         pd.m_128473_("origJumpDur");
      }

      stab.m_146870_();
   }
}
