/*
 * During client setup, pairs each of the mod's eight menu types from FromTheCavesModMenus with the
 * screen class to construct when such a menu is opened. This gives each menu a matching client
 * GUI.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.client.gui.ICReciperevealScreen;
import net.mcreator.fromthecaves.client.gui.ReciperevealScreen;
import net.mcreator.fromthecaves.client.gui.StarterBookScreen;
import net.mcreator.fromthecaves.client.gui.TitleFreemodeWarnScreen;
import net.mcreator.fromthecaves.client.gui.TitlePhotosensitiveScreen;
import net.mcreator.fromthecaves.client.gui.TitleResetConfigScreen;
import net.mcreator.fromthecaves.client.gui.VillagerBookPage2Screen;
import net.mcreator.fromthecaves.client.gui.VillagerBookScreen;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FromTheCavesModScreens {
	@SubscribeEvent
	public static void clientLoad(FMLClientSetupEvent event) {
		// enqueueWork defers the block to the main thread after the parallel setup phase. The
		// screen lookup table is a plain static map that is not safe to fill from setup worker
		// threads.
		event.enqueueWork(() -> {
			// Each call takes a menu type and a screen constructor reference. A menu type with no
			// entry here would have no screen to show on the client.
			MenuScreens.m_96206_(FromTheCavesModMenus.RECIPEREVEAL.get(), ReciperevealScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.IC_RECIPEREVEAL.get(), ICReciperevealScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.STARTER_BOOK.get(), StarterBookScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.TITLE_PHOTOSENSITIVE.get(), TitlePhotosensitiveScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.TITLE_RESET_CONFIG.get(), TitleResetConfigScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.TITLE_FREEMODE_WARN.get(), TitleFreemodeWarnScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.VILLAGER_BOOK.get(), VillagerBookScreen::new);
			MenuScreens.m_96206_(FromTheCavesModMenus.VILLAGER_BOOK_PAGE_2.get(), VillagerBookPage2Screen::new);
		});
	}
}
