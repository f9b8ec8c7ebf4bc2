/*
 * Stops audio capture when the client's own level unloads, so capture run through AudioCapture
 * does not continue after the player leaves a world. Forge finds the static handler through the
 * class annotation and registers it only on the physical client, on the default game event bus.
 */
package net.mcreator.fromthecaves.client;

import net.mcreator.fromthecaves.AudioCapture;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles audio capture cleanup when necessary.
 */
@Mod.EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class AudioCaptureShutdownHook {

    /**
     * Stops audio capture when leaving world.
     */
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // Unload also fires for server-side levels, including the integrated server in single
        // player, and only the client level's unload stops capture.
        if (event.getLevel().isClientSide()) {
            AudioCapture.stopCapture();
        }
    }
}
