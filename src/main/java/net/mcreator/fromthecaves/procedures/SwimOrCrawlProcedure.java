/*
 * On each server-side tick of every mob, reads a destination, speed and mode flags from the mob's
 * persistent data and issues a fresh navigation order toward that point.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class SwimOrCrawlProcedure {
   @SubscribeEvent
   public static void onMobTick(LivingEvent.LivingTickEvent event) {
      Entity entity = event.getEntity();
      if (entity instanceof Mob mob) {
         Level level = mob.m_9236_();
         if (!level.m_5776_()) {
            if (level instanceof ServerLevel) {
               CompoundTag data = mob.getPersistentData();
               // Absent keys read as 0.0, so a mob without them is sent toward the origin at speed
               // 0.
               double tx = data.m_128459_("destX");
               double ty = data.m_128459_("destY");
               double tz = data.m_128459_("destZ");
               float speed = (float)data.m_128459_("moveSpeed");
               // forceSwim takes precedence; forceCrawl is only checked when it is false.
               if (data.m_128471_("forceSwim")) {
                  mob.m_20282_(true);
                  // A water path cost of 0 stops the path finder from avoiding water.
                  mob.m_21441_(BlockPathTypes.WATER, 0.0F);
                  mob.m_21573_().m_26519_(tx, ty, tz, speed);
               } else if (data.m_128471_("forceCrawl") && mob instanceof Spider) {
                  Spider spider = (Spider)mob;
                  spider.m_33819_(true);
                  spider.m_21573_().m_26519_(tx, ty, tz, speed);
               }

            }
         }
      }
   }
}
