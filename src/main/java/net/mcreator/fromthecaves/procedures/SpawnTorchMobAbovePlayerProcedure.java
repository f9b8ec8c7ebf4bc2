/*
 * Once per server-side player tick, while PhaseManagerProcedure reports phase 1, 2 or 3, rolls a
 * small chance to create a torch mob above the player. The mob is added only if the block at its
 * position passes the air check; otherwise it is discarded.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.entity.FROMTHECAVESTORCHEntity;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SpawnTorchMobAbovePlayerProcedure {
   private static final double SPAWN_PROB = 9.0E-5D;

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
      if (ev.phase == TickEvent.Phase.END) {
         Player player = ev.player;
         // Limits this to the server side, which the ServerLevel cast below depends on.
         if (!player.m_9236_().m_5776_()) {
            ServerLevel level = (ServerLevel)player.m_9236_();
            int phase = PhaseManagerProcedure.getCurrentPhase(level);
            if (phase == 1 || phase == 2 || phase == 3) {
               // Math.random() is in [0,1), so this passes with probability 9.0E-5, about one tick
               // in 11,111 for each player.
               if (!(Math.random() >= 9.0E-5D)) {
                  // Spawn one block above the player's eyes
                  Vec3 pos = player.m_20182_().m_82520_(0.0D, player.m_20192_() + 1.0F, 0.0D);
                  FROMTHECAVESTORCHEntity mob = (FROMTHECAVESTORCHEntity)((EntityType)FromTheCavesModEntities.FROMTHECAVESTORCH.get()).m_20615_(level);
                  if (mob != null) {
                     mob.m_21557_(true);
                     mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), 0.0F);
                     BlockPos mPos = mob.m_20183_();
                     // Only spawn into air
                     if (!level.m_8055_(mPos).m_60795_()) {
                        // The mob was created but never added to the level, so it is discarded.
                        mob.m_146870_();
                     } else {
                        level.m_7967_(mob);
                        // The spawn time is written after adding, using the level's game time.
                        mob.getPersistentData().m_128356_("spawnTime", level.m_46467_());
                     }
                  }
               }
            }
         }
      }
   }
}
