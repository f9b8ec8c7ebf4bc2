/*
 * Watches client-side screen openings on the Forge bus. When a TitleScreen or a subclass is
 * opening, it puts the photosensitive prompt in its place while that prompt's flag is unset, or
 * else the freemode warning while that flag is unset. Once both flags are true, the title screen
 * opens unchanged.
 */
package net.mcreator.fromthecaves.client.gui;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class TitleScreenEventHandler {

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        if (event.getScreen() instanceof TitleScreen) {
            if (!ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.get()) {
                event.setNewScreen(new TitlePhotosensitiveWarningScreen());
            } else if (!ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.get()) {
                event.setNewScreen(new TitleFreemodeWarnWarningScreen());
            }
        }
    }
}
