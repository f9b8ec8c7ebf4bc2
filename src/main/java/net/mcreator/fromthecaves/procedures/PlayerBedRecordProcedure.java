/*
 * Listens for players getting into a bed and, on the server side, passes the bed position and the
 * level's ResourceKey to StealManagerProcedure.recordBed, which sets where later returned items
 * are dropped.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PlayerBedRecordProcedure {

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();

        // Returns before recording anything when m_5776_ is true for the player's level.
        if (player.m_9236_().m_5776_())
            return;

        // Record last sleep location
        if (player.m_9236_() instanceof ServerLevel sl) {
            ResourceKey<Level> dim = sl.m_46472_();
            BlockPos bedPos = event.getPos();

            // Replaces any bed already stored for this dimension, whichever player it belonged to.
            StealManagerProcedure.recordBed(dim, bedPos);
            return;
        }
    }
}
