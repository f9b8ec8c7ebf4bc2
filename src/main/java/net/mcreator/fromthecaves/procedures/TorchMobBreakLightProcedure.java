/*
 * On each server-side player tick in phases 1 to 3, finds torch mobs in a box around the player
 * and removes any older than 150 ticks. Every fifteenth tick of a mob's age, it tries random
 * nearby positions for a torch, campfire, candle or lantern and breaks the first one found.
 * HANDLED_AGE is shared across all players' ticks and stops a mob from being processed twice at
 * the same age.
 */
package net.mcreator.fromthecaves.procedures;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TorchMobBreakLightProcedure {
   private static final int BREAK_INTERVAL = 15;
   private static final int MAX_BREAKS = 10;
   private static final int SEARCH_TRIES = 50;
   private static final int RADIUS = 7;
   /**
    * Weak keys let entries for mobs that are no longer referenced elsewhere be cleared.
    */
   private static final Map<FROMTHECAVESTORCHEntity, Integer> HANDLED_AGE = new WeakHashMap<>();

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      if (ev.phase == TickEvent.Phase.END) {
         Player player = ev.player;
         if (!player.m_9236_().m_5776_()) {
            ServerLevel level = (ServerLevel)player.m_9236_();
            int phase = PhaseManagerProcedure.getCurrentPhase(level);
            if (phase == 1 || phase == 2 || phase == 3) {
               AABB searchBox = player.m_20191_().m_82400_(7.0D);
               List<FROMTHECAVESTORCHEntity> mobs = level.m_45976_(FROMTHECAVESTORCHEntity.class, searchBox);

               // Only mobs within 7 blocks of a player are handled here. A mob near two players is
               // handled only once per tick of its age.
               for (FROMTHECAVESTORCHEntity mob : mobs) {
                  int age = mob.f_19797_;
                  // put returns the previous age. For a mob at age 30, the first player's tick
                  // gets 29 or null and goes on; a second player's tick in the same game tick gets
                  // 30 and skips.
                  if (Integer.valueOf(age).equals(HANDLED_AGE.put(mob, age))) {
                     continue;
                  }
                  // Despawn after 150 ticks
                  if (age > 150) {
                     mob.m_146870_();
                     continue;
                  }

                  // Every 15 ticks, try random nearby positions and break the first light source found
                  if (age != 0 && age % BREAK_INTERVAL == 0) {
                     BlockPos center = mob.m_20183_();

                     for(int i = 0; i < SEARCH_TRIES; ++i) {
                        // With draws from 0 to 14, each offset spans -7 to 7, giving a 15-block
                        // cube centred on the mob.
                        int dx = level.f_46441_.m_188503_(15) - RADIUS;
                        int dy = level.f_46441_.m_188503_(15) - RADIUS;
                        int dz = level.f_46441_.m_188503_(15) - RADIUS;
                        BlockPos target = center.m_7918_(dx, dy, dz);
                        if (level.m_46739_(target)) {
                           Block block = level.m_8055_(target).m_60734_();
                           if (block instanceof TorchBlock || block instanceof CampfireBlock || block instanceof CandleBlock || block instanceof LanternBlock) {
                              level.m_46961_(target, true);
                              // Stops after the first hit, so at most one block breaks per search;
                              // 50 misses break nothing.
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}
