/*
 * Places a standing sign with a short message at a random surface spot 10 to 20 blocks from a
 * server-side player while the phase manager reports phase 2, then turns that sign into a scare
 * sequence. Each placed sign's position goes into activeSigns, and a second player-tick handler
 * moves it into pendingSpawns once a player stands within three blocks on its front side. Eight
 * ticks later the first handler spawns the sign mob two blocks behind that player and stores the
 * sign position, target and timing in the mob's persistent data. The mob-tick handler then turns
 * the mob toward the player, plays a cave sound once the player looks at it, blinds the player 14
 * ticks later and removes the sign and the mob 30 ticks after the sound.
 */
package net.mcreator.fromthecaves.procedures;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.mcreator.fromthecaves.entity.FROMTHECAVESSIGNEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All handlers are static so the event bus can register them from the class alone.
 */
@Mod.EventBusSubscriber
public class SpawnSignMobProcedure {
   /**
    * MAX_DIST is not read below; the spawn distance writes the 10 to 20 range's width of 10 out directly.
    */
   private static final int MIN_DIST = 10;
   private static final int MAX_DIST = 20;
   /**
    * One line is picked per sign with an index from 0 to 3.
    */
   private static final String[] MESSAGES = new String[]{"Always behind.", "Behind you.", "Right behind.", "Behind, waiting."};
   /**
    * Static, so it is shared by every player and level; positions leave it only when a player
    * triggers them in onPlayerInFrontOfSign.
    */
   private static final List<BlockPos> activeSigns = new ArrayList();
   /**
    * Triggered signs wait here with their detection tick until the delay in onPlayerTick has
    * passed.
    */
   private static final List<SpawnSignMobProcedure.Pending> pendingSpawns = new ArrayList();

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      // Only the END phase runs, so each handler acts once per player tick, and only on the
      // server.
      if (ev.phase == TickEvent.Phase.END) {
         Player player = ev.player;
         Level lvl = player.m_9236_();
         if (!lvl.m_5776_()) {
            if (lvl instanceof ServerLevel serverLevel) {
               // Returning here skips both sign placement and the pending queue, so queued spawns
               // wait until phase 2 returns.
               if (PhaseManagerProcedure.getCurrentPhase(serverLevel) != 2) {
                  return;
               }

               RandomSource rand = serverLevel.m_213780_();
               double dynamicProb = ChunkTensionProcedure.getDynamicProbability(serverLevel, player);
               // The chance is rolled per player per tick, so the value from ChunkTensionProcedure
               // is a per-tick probability.
               if (rand.m_188500_() < dynamicProb) {
                  double angle = rand.m_188500_() * Math.PI * 2.0;
                  // dist lies in [10, 20); with angle π/2 and dist 12.4, dx rounds to 0 and dz to
                  // 12.
                  double dist = MIN_DIST + rand.m_188500_() * 10.0;
                  int dx = (int)Math.round(Math.cos(angle) * dist);
                  int dz = (int)Math.round(Math.sin(angle) * dist);
                  BlockPos base = player.m_20183_().m_7918_(dx, 0, dz);
                  // The surface heightmap gives the first free block above the top block, so the
                  // sign stands on the highest block at that column.
                  int y = serverLevel.m_6924_(Heightmap.Types.WORLD_SURFACE, base.m_123341_(), base.m_123343_());
                  BlockPos signPos = new BlockPos(base.m_123341_(), y, base.m_123343_());
                  // Rotation is 0 to 15 in steps of 22.5 degrees, which the front check in
                  // onPlayerInFrontOfSign reads back.
                  BlockState st = Blocks.f_50095_.m_49966_().m_61124_(StandingSignBlock.f_56987_, rand.m_188503_(16));
                  serverLevel.m_7731_(signPos, st, 3);
                  BlockEntity be = serverLevel.m_7702_(signPos);
                  if (be instanceof SignBlockEntity sign) {
                     // Starting from the block entity's own saved tag keeps its other fields, and
                     // only front_text is replaced.
                     CompoundTag tag = sign.m_187482_();
                     CompoundTag front = new CompoundTag();
                     ListTag msgs = new ListTag();
                     String message = MESSAGES[rand.m_188503_(MESSAGES.length)];
                     // The first line holds the message as JSON text; the other three hold a JSON
                     // empty string.
                     msgs.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(message))));
                     msgs.add(StringTag.m_129297_("\"\""));
                     msgs.add(StringTag.m_129297_("\"\""));
                     msgs.add(StringTag.m_129297_("\"\""));
                     front.m_128365_("messages", msgs);
                     tag.m_128365_("front_text", front);
                     tag.m_128359_("id", "minecraft:sign");
                     // Loading the tag, marking the block entity changed and sending a block
                     // update in that order lets clients show the new text.
                     sign.m_142466_(tag);
                     sign.m_6596_();
                     serverLevel.m_7260_(signPos, sign.m_58900_(), sign.m_58900_(), 3);
                  }

                  // The position is recorded even when no sign block entity was found; such
                  // entries are skipped by the front check but never removed.
                  activeSigns.add(signPos);
               }

               long now = serverLevel.m_46467_();
               Iterator<SpawnSignMobProcedure.Pending> pit = pendingSpawns.iterator();

               while(pit.hasNext()) {
                  SpawnSignMobProcedure.Pending p = pit.next();
                  // Only this player's entries are handled, after 8 ticks: detected at tick 500,
                  // the mob spawns on the first tick at or after 508.
                  if (p.playerId.equals(player.m_20148_()) && now >= p.detectTick + 8L) {
                     Player target = serverLevel.m_46003_(p.playerId);
                     if (target != null) {
                        // The spawn point is two blocks opposite the look vector, which includes
                        // pitch, so looking up or down also shifts its height.
                        Vec3 spawnPos = target.m_20182_().m_82546_(target.m_20154_().m_82541_().m_82490_(2.0));
                        FROMTHECAVESSIGNEntity mob = (FROMTHECAVESSIGNEntity)((EntityType)FromTheCavesModEntities.FROMTHECAVESSIGN.get()).m_20615_(serverLevel);
                        if (mob != null) {
                           // The initial facing is the reverse of the player's yaw; onMobTick
                           // re-aims the mob at the player every tick.
                           float yaw = target.m_146908_() + 180.0F;
                           mob.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0.0F);
                           CompoundTag mnbt = mob.getPersistentData();
                           // These keys drive onMobTick; soundTick stays 0 until the sound has
                           // played.
                           mnbt.m_128356_("spawnTick", now);
                           mnbt.m_128379_("soundPlayed", false);
                           mnbt.m_128356_("soundTick", 0L);
                           mnbt.m_128405_("signX", p.signPos.m_123341_());
                           mnbt.m_128405_("signY", p.signPos.m_123342_());
                           mnbt.m_128405_("signZ", p.signPos.m_123343_());
                           mnbt.m_128362_("targetUUID", p.playerId);
                           serverLevel.m_7967_(mob);
                        }
                     }

                     // The entry is dropped once due, whether or not a mob was spawned.
                     pit.remove();
                  }
               }

               return;
            }
         }
      }
   }

   @SubscribeEvent
   public static void onPlayerInFrontOfSign(TickEvent.PlayerTickEvent ev) {
      if (ev.phase == TickEvent.Phase.END) {
         Player player = ev.player;
         Level lvl = player.m_9236_();
         if (!lvl.m_5776_()) {
            if (lvl instanceof ServerLevel serverLevel) {
               long now = serverLevel.m_46467_();
               Iterator<BlockPos> it = activeSigns.iterator();

               while(it.hasNext()) {
                  BlockPos signPos = it.next();
                  double dx = player.m_20185_() - (signPos.m_123341_() + 0.5);
                  double dz = player.m_20189_() - (signPos.m_123343_() + 0.5);
                  // Triggers within 3 blocks horizontally of the block centre (9 is 3 squared);
                  // height is ignored.
                  if (dx * dx + dz * dz <= 9.0) {
                     BlockEntity be = serverLevel.m_7702_(signPos);
                     if (be instanceof SignBlockEntity) {
                        SignBlockEntity sign = (SignBlockEntity)be;
                        int rot = sign.m_58900_().m_61143_(StandingSignBlock.f_56987_);
                        double yaw = rot * 22.5;
                        // Rotation 0 gives (0, 0, 1), facing +Z; rotation 4 gives yaw 90 and (-1,
                        // 0, 0).
                        Vec3 frontDir = new Vec3(-Math.sin(Math.toRadians(yaw)), 0.0, Math.cos(Math.toRadians(yaw)));
                        Vec3 toPlayer = new Vec3(dx, 0.0, dz).m_82541_();
                        // Only a strictly positive dot product, meaning the player is on the
                        // sign's front half-plane, queues a spawn.
                        if (!(frontDir.m_82526_(toPlayer) <= 0.0)) {
                           pendingSpawns.add(new SpawnSignMobProcedure.Pending(signPos, player.m_20148_(), now));
                           // Removing the entry makes each sign trigger at most once.
                           it.remove();
                        }
                     }
                  }
               }

               return;
            }
         }
      }
   }

   @SubscribeEvent
   public static void onMobTick(LivingEvent.LivingTickEvent ev) {
      Entity entity = ev.getEntity();
      if (entity instanceof FROMTHECAVESSIGNEntity) {
         FROMTHECAVESSIGNEntity mob = (FROMTHECAVESSIGNEntity)entity;
         Level mlvl = mob.m_9236_();
         if (!mlvl.m_5776_()) {
            if (mlvl instanceof ServerLevel serverLevel) {
               CompoundTag nbt = mob.getPersistentData();
               // Entities of this type that lack these keys were not spawned by onPlayerTick and
               // are left alone.
               if (!nbt.m_128441_("targetUUID") || !nbt.m_128441_("spawnTick")) {
                  return;
               }

               long now = serverLevel.m_46467_();
               UUID targetId = nbt.m_128342_("targetUUID");
               Player player = serverLevel.m_46003_(targetId);
               // While the target is not found in this level, the sequence is frozen at its
               // current stage.
               if (player == null) {
                  return;
               }

               Vec3 diff = player.m_20182_().m_82546_(mob.m_20182_());
               // atan2(z, x) minus 90 converts to the yaw convention used when the mob is placed,
               // where yaw 0 points along +Z.
               float yaw = (float)Math.toDegrees(Math.atan2(diff.f_82481_, diff.f_82479_)) - 90.0F;
               mob.m_146922_(yaw);
               mob.f_20885_ = yaw;
               mob.f_20883_ = yaw;
               // Until the sound plays, the mob only tracks the player and waits to be looked at.
               boolean played = nbt.m_128471_("soundPlayed");
               if (!played) {
                  Vec3 eye = player.m_20299_(1.0F);
                  // The target point is 90% of the mob's eye height above its position.
                  Vec3 mobEye = mob.m_20182_().m_82520_(0.0, mob.m_20192_() * 0.9, 0.0);
                  Vec3 toMob = mobEye.m_82546_(eye).m_82541_();
                  Vec3 look = player.m_20154_().m_82541_();
                  double dot = look.m_82526_(toMob);
                  // Both vectors are unit length, so a dot above 0.87 means the mob is within
                  // about 29.5 degrees of the player's line of sight.
                  if (dot > 0.87) {
                     nbt.m_128379_("soundPlayed", true);
                     nbt.m_128356_("soundTick", now);
                     SoundEvent cave = resolveSound(SoundEvents.f_11689_);
                     if (cave != null) {
                        serverLevel.m_5594_(null, BlockPos.m_274446_(mobEye), cave, SoundSource.AMBIENT, 1.0F, 1.0F);
                     }
                  } else {
                     mob.m_21563_().m_148051_(player);
                  }

                  // Returning here means blindness and removal only start on ticks after the
                  // sound.
                  return;
               }

               long soundTick = nbt.m_128454_("soundTick");
               // With the sound at tick 1000, blindness starts at 1014 for 80 ticks; the
               // blindApplied key is absent until set, so it is applied once.
               if (now >= soundTick + 14L && !nbt.m_128441_("blindApplied")) {
                  player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 80, 0, false, true));
                  nbt.m_128379_("blindApplied", true);
               }

               // At tick 1030 in the same example, the sign is removed only if a sign block entity
               // is still there, then the mob is discarded.
               if (now >= soundTick + 30L) {
                  int sx = nbt.m_128451_("signX");
                  int sy = nbt.m_128451_("signY");
                  int sz = nbt.m_128451_("signZ");
                  BlockPos signPos = new BlockPos(sx, sy, sz);
                  if (serverLevel.m_7702_(signPos) instanceof SignBlockEntity) {
                     serverLevel.m_7471_(signPos, false);
                  }
                  mob.m_146870_();
               }

               return;
            }

            return;
         }
      }

   }

   /**
    * Returns the SoundEvent itself, or the result of a no-argument get() or else value() method
    * when that is a SoundEvent; any other case gives null, and the caller then plays nothing.
    */
   private static SoundEvent resolveSound(Object soundConst) {
      if (soundConst instanceof SoundEvent) {
         return (SoundEvent)soundConst;
      } else {
         try {
            Method m = soundConst.getClass().getMethod("get");
            Object res = m.invoke(soundConst);
            if (res instanceof SoundEvent) {
               return (SoundEvent)res;
            }
         } catch (Exception ignored) {
         }

         try {
            Method m = soundConst.getClass().getMethod("value");
            Object res = m.invoke(soundConst);
            return !(res instanceof SoundEvent) ? null : (SoundEvent)res;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * One triggered sign awaiting its mob: the sign position, the triggering player and the tick it
    * was detected.
    */
   private static class Pending {
      BlockPos signPos;
      UUID playerId;
      long detectTick;

      Pending(BlockPos pos, UUID id, long tick) {
         this.signPos = pos;
         this.playerId = id;
         this.detectTick = tick;
      }
   }
}
