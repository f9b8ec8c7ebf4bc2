/*
 * Runs the throw mob's grab-and-fling attack and the impact damage that follows, all on the server
 * during living ticks. While PhaseManagerProcedure reports phase 2, the mob faces the nearest
 * player within 64 blocks. Within 1 block it grabs them, saving their UUID, view angles and speed
 * values in its own NBT and zeroing their speed. A timeline from the grab then restores speed,
 * flings the nearest player along their look direction, restores their view and removes the mob.
 * The fling stamps throw.time on the player, and the player branch turns their next wall or ground
 * contact into damage.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTHROWEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class Phase3ThrowBehaviourProcedure {
   private static final double PROXIMITY_DISTANCE = 1.0;
   /**
    * The timeline checks the elapsed ticks against these three values.
    */
   private static final int IMMOBILIZE_TICKS = 22;
   /**
    * Example with a grab at game time 1000: speed is restored at 1022, the fling happens at 1035,
    * and at 1060 the view is restored and the mob removed.
    */
   private static final int FORCE_DELAY_TICKS = 35;
   private static final int DESPAWN_DELAY_TICKS = 60;
   /**
    * Fling velocity is look x and z times 8 with a fixed 2 upward, so looking along +z gives (0,
    * 2, 8).
    */
   private static final double HORIZONTAL_FORCE = 8.0;
   private static final double VERTICAL_FORCE = 2.0;

   @SubscribeEvent
   public static void onLivingTick(LivingEvent.LivingTickEvent ev) {
      if (!ev.getEntity().m_9236_().f_46443_) {
         ServerLevel world = (ServerLevel)ev.getEntity().m_9236_();
         if (ev.getEntity() instanceof Player) {
            Player player = (Player)ev.getEntity();
            CompoundTag pdata = player.getPersistentData();
            // A thrown player takes damage on hitting a wall or the ground
            if (pdata.m_128441_("throw.time")) {
               long throwTime = pdata.m_128454_("throw.time");
               long elapsedSinceThrow = world.m_46467_() - throwTime;
               // Requires at least one tick since the fling, so contact at the moment of the throw
               // does not count. The key is removed after the 10 damage, so it applies once per
               // throw.
               if (elapsedSinceThrow >= 1L && (player.f_19862_ || player.f_19863_)) {
                  player.m_6469_(player.m_9236_().m_269111_().m_269264_(), 10.0F);
                  pdata.m_128473_("throw.time");
               }
            }
         }

         if (ev.getEntity() instanceof FROMTHECAVESTHROWEntity) {
            FROMTHECAVESTHROWEntity thr = (FROMTHECAVESTHROWEntity)ev.getEntity();
            int phase = PhaseManagerProcedure.getCurrentPhase(world);
            // Outside phase 2, and likewise with no player nearby, a started grab is released and
            // the mob removed; a mob that never grabbed just returns.
            if (phase != 2) {
               releaseIfStarted(world, thr);
               return;
            }

            Player nearPlayer = world.m_45930_(thr, 64.0);
            if (nearPlayer == null) {
               releaseIfStarted(world, thr);
               return;
            }

            double dx = nearPlayer.m_20185_() - thr.m_20185_();
            double dz = nearPlayer.m_20189_() - thr.m_20189_();
            double dy = nearPlayer.m_20186_() + nearPlayer.m_20192_() - (thr.m_20186_() + thr.m_20192_());
            float yaw = (float)(Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            float flat = (float)Math.sqrt(dx * dx + dz * dz);
            float pitch = (float)(-Math.atan2(dy, flat) * 180.0 / Math.PI);
            thr.m_146922_(yaw);
            thr.f_20883_ = yaw;
            thr.f_20885_ = yaw;
            thr.m_146926_(pitch);
            CompoundTag data = thr.getPersistentData();
            long now = world.m_46467_();
            // The grab happens once per mob: throw.started blocks a repeat, and the stage flags
            // reset below each let a later stage fire a single time.
            if (thr.m_20270_(nearPlayer) <= PROXIMITY_DISTANCE && !data.m_128471_("throw.started")) {
               data.m_128379_("throw.started", true);
               data.m_128356_("throw.start", now);
               data.m_128379_("throw.restored", false);
               data.m_128379_("throw.forced", false);
               data.m_128379_("throw.lookRestored", false);
               data.m_128362_("player.grabbed", nearPlayer.m_20148_());
               data.m_128350_("player.origYaw", nearPlayer.m_146908_());
               data.m_128350_("player.origPitch", nearPlayer.m_146909_());
               double origSpeed = nearPlayer.m_21051_(Attributes.f_22279_).m_22115_();
               float origWalk = nearPlayer.m_150110_().m_35947_();
               data.m_128347_("player.origSpeed", origSpeed);
               data.m_128350_("player.origWalk", origWalk);
               // Speed values go to exactly 0 and the jump effect is removed; restoreGrabbed later
               // sets the saved speed values back.
               nearPlayer.m_21051_(Attributes.f_22279_).m_22100_(0.0);
               nearPlayer.m_150110_().m_35948_(0.0F);
               nearPlayer.m_21195_(MobEffects.f_19603_);
               if (nearPlayer instanceof ServerPlayer) {
                  ServerPlayer sp = (ServerPlayer)nearPlayer;
                  sp.m_6885_();
               }

               Vec3 look = nearPlayer.m_20154_();
               double tx = nearPlayer.m_20185_() + look.f_82479_ * PROXIMITY_DISTANCE;
               // The mob is moved 1 block along the player's horizontal look, with its eyes at the
               // player's eye height.
               double ty = nearPlayer.m_20186_() + nearPlayer.m_20192_() - thr.m_20192_();
               double tz = nearPlayer.m_20189_() + look.f_82481_ * PROXIMITY_DISTANCE;
               thr.m_7678_(tx, ty, tz, thr.m_146908_(), thr.m_146909_());
               thr.setAnimation("animation.model.throw");
               world.m_5594_(null, thr.m_20183_(), ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves", "throw")), SoundSource.HOSTILE, 1.0F, 1.0F);
               // After the move, the player is turned to face the mob with the same yaw and pitch
               // formula the mob uses.
               double dxp = thr.m_20185_() - nearPlayer.m_20185_();
               double dzp = thr.m_20189_() - nearPlayer.m_20189_();
               double dyp = thr.m_20186_() + thr.m_20192_() - (nearPlayer.m_20186_() + nearPlayer.m_20192_());
               float yawp = (float)(Math.atan2(dzp, dxp) * 180.0 / Math.PI) - 90.0F;
               float flatp = (float)Math.sqrt(dxp * dxp + dzp * dzp);
               float pitchp = (float)(-Math.atan2(dyp, flatp) * 180.0 / Math.PI);
               nearPlayer.m_146922_(yawp);
               nearPlayer.f_20885_ = yawp;
               nearPlayer.f_20883_ = yawp;
               nearPlayer.m_146926_(pitchp);
            }

            if (!data.m_128471_("throw.started")) {
               return;
            }

            long elapsed = now - data.m_128454_("throw.start");
            // Restores onto the player that was grabbed.
            if (elapsed >= IMMOBILIZE_TICKS && !data.m_128471_("throw.restored")) {
               restoreGrabbed(world, data);
            }

            if (elapsed >= FORCE_DELAY_TICKS && !data.m_128471_("throw.forced")) {
               data.m_128379_("throw.forced", true);
               // Unlike the restore, the fling and the view reset act on the player nearest this
               // tick, not on the stored UUID.
               Vec3 look = nearPlayer.m_20154_();
               Vec3 force = new Vec3(look.f_82479_ * HORIZONTAL_FORCE, VERTICAL_FORCE, look.f_82481_ * HORIZONTAL_FORCE);
               nearPlayer.m_20256_(force);
               nearPlayer.f_19864_ = true;
               // This stamp arms the impact damage in the player branch above.
               nearPlayer.getPersistentData().m_128356_("throw.time", now);
            }

            // Runs once elapsed reaches 60; lookRestored guards the view reset, and the mob is
            // removed in the same tick.
            if (elapsed >= DESPAWN_DELAY_TICKS) {
               if (!data.m_128471_("throw.lookRestored")) {
                  float origYaw = data.m_128457_("player.origYaw");
                  float origPitch = data.m_128457_("player.origPitch");
                  nearPlayer.m_146922_(origYaw);
                  nearPlayer.f_20883_ = origYaw;
                  nearPlayer.f_20885_ = origYaw;
                  nearPlayer.m_146926_(origPitch);
                  if (nearPlayer instanceof ServerPlayer) {
                     ServerPlayer sp = (ServerPlayer)nearPlayer;
                     sp.m_6885_();
                  }

                  data.m_128379_("throw.lookRestored", true);
               }

               thr.m_146870_();
            }

         }
      }
   }

   /**
    * Sets throw.restored first, so this stage runs once even when the grabbed player is no longer
    * found in the level; it then writes back the saved speed values.
    */
   private static void restoreGrabbed(ServerLevel world, CompoundTag data) {
      data.m_128379_("throw.restored", true);
      Player grabbed = data.m_128403_("player.grabbed") ? world.m_46003_(data.m_128342_("player.grabbed")) : null;
      if (grabbed != null) {
         grabbed.m_21051_(Attributes.f_22279_).m_22100_(data.m_128459_("player.origSpeed"));
         grabbed.m_150110_().m_35948_(data.m_128457_("player.origWalk"));
         if (grabbed instanceof ServerPlayer) {
            ServerPlayer sp = (ServerPlayer)grabbed;
            sp.m_6885_();
         }
      }
   }

   /**
    * Only a started grab is released: speed is restored unless that stage already ran, and the mob
    * is removed.
    */
   private static void releaseIfStarted(ServerLevel world, FROMTHECAVESTHROWEntity thr) {
      CompoundTag data = thr.getPersistentData();
      if (data.m_128471_("throw.started")) {
         if (!data.m_128471_("throw.restored")) {
            restoreGrabbed(world, data);
         }

         thr.m_146870_();
      }
   }
}
