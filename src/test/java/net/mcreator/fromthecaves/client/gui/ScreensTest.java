/*
 * Drives the mod's screens on a client host. It covers the first-start warning chain, menus opened
 * from the server side whose buttons send packets back, book items, and the mod config screen. The
 * screens logged during startup are saved once before any test runs. config() reads the TOML file
 * in the temp game folder, so assertions check what reached disk as well as the in-memory values.
 * The host and config values are shared, so each test first sets the flags it relies on.
 */
package net.mcreator.fromthecaves.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Actions;
import host.ClientHost;
import host.Console;
import host.Host;
import io.netty.buffer.Unpooled;
import net.mcreator.fromthecaves.TestHost;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.mcreator.fromthecaves.world.inventory.TitlePhotosensitiveMenu;
import net.mcreator.fromthecaves.world.inventory.VillagerBookMenu;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.RegistryObject;

class ScreensTest {
	private static Host host;
	private static List<String> startScreens;

	/**
	 * Matches the (id, inventory, extra data) constructors passed as TitlePhotosensitiveMenu::new
	 * and VillagerBookMenu::new.
	 */
	interface MenuFactory {
		AbstractContainerMenu create(int id, Inventory inventory, FriendlyByteBuf extraData);
	}

	@BeforeAll
	static void start() {
		host = TestHost.start(true);
		// Captured right away because later tests clear the console.
		startScreens = Console.texts("screen");
	}

	/** Opens a menu on the server (nothing in the mod opens these two). */
	private static void open(MenuFactory factory) {
		// The player's block position is both passed to openScreen and written into the extra-data
		// buffer, so both sides of the menu get the same position.
		BlockPos pos = host.player.m_20183_();
		NetworkHooks.openScreen(host.player, new MenuProvider() {
			public Component getDisplayName() {
				return Component.literal("book");
			}

			public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
				return factory.create(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(pos));
			}
		}, pos);
	}

	/**
	 * Gives the simple class name, such as "TitleScreen", or null when no screen is open.
	 */
	private static String screen() {
		return ClientHost.minecraft().screen == null ? null : ClientHost.minecraft().screen.getClass().getSimpleName();
	}

	private static String config() throws Exception {
		// The path comes from the host.gameDir property that TestHost points at a new temp folder,
		// so the file holds only what this class's run wrote.
		return Files.readString(Path.of(System.getProperty("host.gameDir"), "config", "from_the_caves.toml"));
	}

	@Test
	void firstStartShowsEachWarningOnce() throws Exception {
		// The photosensitive warning must have opened during startup itself.
		assertTrue(startScreens.contains("opened TitlePhotosensitiveWarningScreen \"gui.from_the_caves.title_photosensitive.title\""), startScreens.toString());
		// Clearing the three flags makes the warning chain start again on the next TitleScreen.
		ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(false);
		ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(false);
		ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.set(false);
		ClientHost.minecraft().setScreen(new TitleScreen());
		assertEquals("TitlePhotosensitiveWarningScreen", screen());
		// "Yes" turns the mode on and writes both keys to disk. The chain then moves through the
		// reset-config warning and the freemode warning before the TitleScreen is reached.
		assertTrue(ClientHost.click("gui.from_the_caves.title_photosensitive.button_yes"));
		assertTrue(ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.get());
		assertTrue(config().contains("photosensitive_mode_enabled = true") && config().contains("photosensitive_warning_shown = true"));
		assertEquals("TitleResetConfigWarningScreen", screen());
		assertTrue(ClientHost.click("gui.from_the_caves.title_reset_config.button_yes"));
		assertEquals("TitleFreemodeWarnWarningScreen", screen());
		assertTrue(ClientHost.click("gui.from_the_caves.title_freemode_warn.button_yes"));
		assertTrue(config().contains("freemode_warn_shown = true"));
		assertEquals("TitleScreen", screen());
		// Because the flags are now saved, a fresh TitleScreen stays put without any warning.
		ClientHost.minecraft().setScreen(new TitleScreen());
		assertEquals("TitleScreen", screen());
	}

	@Test
	void menuPhotosensitiveChoiceGoesToTheServerWhichOpensResetConfig() {
		// Starting from true lets the "no" click show a change to false.
		ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(true);
		open(TitlePhotosensitiveMenu::new);
		assertEquals("TitlePhotosensitiveScreen", screen());
		Console.clear();
		assertTrue(ClientHost.click("gui.from_the_caves.title_photosensitive.button_no"));
		// The click goes to the server as a packet, and the server answers by opening the
		// reset-config screen.
		assertTrue(Console.texts("packet").contains("from_the_caves:from_the_caves to server: TitlePhotosensitiveButtonMessage"));
		assertFalse(ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.get());
		assertEquals("TitleResetConfigScreen", screen());
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.title_reset_config.label_values"));
	}

	/**
	 * Puts a new stack of the item in the main hand, then uses it with no target block.
	 */
	private static void use(RegistryObject<Item> item) {
		host.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item.get()));
		Actions.use(host.player);
	}

	@Test
	void booksOpenOnTheirMenusAndDrawTheirPages() {
		use(FromTheCavesModItems.START_BOOK);
		assertEquals("StarterBookScreen", screen());
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.starter_book.label_find_the_village"));
		use(FromTheCavesModItems.RECIPE_CROSS);
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.recipereveal.label_4_sticks"));
		use(FromTheCavesModItems.RECIPE_IRON_CROSS);
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.ic_recipereveal.label_1_redstone"));
	}

	@Test
	void villagerBookNextPageAsksTheServerForPageTwo() {
		open(VillagerBookMenu::new);
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.villager_book.label_next_page"));
		Console.clear();
		// The next-page button goes through the server too: a packet goes out, and page 2 comes
		// back as a new screen.
		assertTrue(ClientHost.click("imagebutton_nextpage"));
		assertTrue(Console.texts("packet").contains("from_the_caves:from_the_caves to server: VillagerBookButtonMessage"));
		assertEquals("VillagerBookPage2Screen", screen());
		assertTrue(ClientHost.screenText().contains("gui.from_the_caves.villager_book_page_2.label_do_not_enter"));
	}

	@Test
	void configScreenSavesOnDoneRestoresDefaultsAndCancelKeeps() throws Exception {
		// The parent screen is null, and all five category headers must be drawn.
		ClientHost.minecraft().setScreen(new ModConfigScreen(null));
		for (String category : List.of("Spawn Settings", "Protection Settings", "Gameplay Settings", "Spawn Countdown System", "Exorcism Settings"))
			assertTrue(ClientHost.screenText().contains("— " + category + " —"), category);
		// Typing 2.5 and pressing Done stores it both in the value and in the file.
		assertTrue(ClientHost.type("SP Multiplier", "2.5"));
		assertTrue(ClientHost.click("Done"));
		assertEquals(2.5, ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.get());
		assertTrue(config().contains("default_singleplayer_multiplier = 2.5"));
		ClientHost.minecraft().setScreen(new ModConfigScreen(null));
		// Cancel throws away the typed 7 and keeps 2.5.
		assertTrue(ClientHost.type("SP Multiplier", "7"));
		assertTrue(ClientHost.click("Cancel"));
		assertEquals(2.5, ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.get());
		ClientHost.minecraft().setScreen(new ModConfigScreen(null));
		// Reset Defaults writes 1.0 to the value and the file at once, and leaves the screen open.
		assertTrue(ClientHost.click("Reset Defaults"));
		assertEquals(1.0, ConfigScreenConfiguration.DEFAULT_SINGLEPLAYER_MULTIPLIER.get());
		assertTrue(config().contains("default_singleplayer_multiplier = 1.0"));
		assertEquals("ModConfigScreen", screen());
	}

	@Test
	void modsListConfigButtonOpensTheConfigScreenAndDoneSaves() throws Exception {
		// Starting with no screen, the mods-list config button opens the screen. Done then returns
		// to no screen.
		ClientHost.minecraft().setScreen(null);
		assertTrue(ClientHost.config("from_the_caves"));
		assertEquals("ModConfigScreen", screen());
		assertTrue(ClientHost.type("MP Scale", "0.5"));
		assertTrue(ClientHost.click("Done"));
		assertNull(screen());
		assertTrue(config().contains("default_multiplayer_scale = 0.5"));
	}
}
