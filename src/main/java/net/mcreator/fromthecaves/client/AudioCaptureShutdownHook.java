package net.mcreator.fromthecaves.client;

import net.mcreator.fromthecaves.AudioCapture;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Handles audio capture cleanup when necessary.
 */
@EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class AudioCaptureShutdownHook {

    /**
     * Stops audio capture when leaving world.
     */
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // LevelEvent.Unload fires on both sides in single-player. Only the client-side unload
        // stops capture, so it is stopped once per world exit.
        if (event.getLevel().isClientSide()) {
            AudioCapture.stopCapture();
        }
    }
}
