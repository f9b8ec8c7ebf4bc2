/*
 * Registers the mod's menu types in a DeferredRegister under from_the_caves, each one built by
 * IForgeMenuType.create from a menu class constructor. Going through IForgeMenuType rather than a
 * plain MenuType lets the client side receive a FriendlyByteBuf of extra data that the server
 * writes when it opens the menu. Each constructor referenced here must therefore accept a window
 * id, the player inventory and that buffer.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.world.inventory.ICReciperevealMenu;
import net.mcreator.fromthecaves.world.inventory.ReciperevealMenu;
import net.mcreator.fromthecaves.world.inventory.StarterBookMenu;
import net.mcreator.fromthecaves.world.inventory.TitleFreemodeWarnMenu;
import net.mcreator.fromthecaves.world.inventory.TitlePhotosensitiveMenu;
import net.mcreator.fromthecaves.world.inventory.TitleResetConfigMenu;
import net.mcreator.fromthecaves.world.inventory.VillagerBookMenu;
import net.mcreator.fromthecaves.world.inventory.VillagerBookPage2Menu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class FromTheCavesModMenus {
	/**
	 * As with the item register, no menu type exists until REGISTRY is attached to the mod event
	 * bus. Each string id becomes the menu type's name and must stay unique within this register.
	 */
	public static final DeferredRegister<MenuType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "from_the_caves");
	public static final RegistryObject<MenuType<ReciperevealMenu>> RECIPEREVEAL = REGISTRY.register("recipereveal", () -> IForgeMenuType.create(ReciperevealMenu::new));
	public static final RegistryObject<MenuType<ICReciperevealMenu>> IC_RECIPEREVEAL = REGISTRY.register("ic_recipereveal", () -> IForgeMenuType.create(ICReciperevealMenu::new));
	public static final RegistryObject<MenuType<StarterBookMenu>> STARTER_BOOK = REGISTRY.register("starter_book", () -> IForgeMenuType.create(StarterBookMenu::new));
	public static final RegistryObject<MenuType<TitlePhotosensitiveMenu>> TITLE_PHOTOSENSITIVE = REGISTRY.register("title_photosensitive", () -> IForgeMenuType.create(TitlePhotosensitiveMenu::new));
	public static final RegistryObject<MenuType<TitleResetConfigMenu>> TITLE_RESET_CONFIG = REGISTRY.register("title_reset_config", () -> IForgeMenuType.create(TitleResetConfigMenu::new));
	public static final RegistryObject<MenuType<TitleFreemodeWarnMenu>> TITLE_FREEMODE_WARN = REGISTRY.register("title_freemode_warn", () -> IForgeMenuType.create(TitleFreemodeWarnMenu::new));
	/**
	 * The two villager book pages are separate menu types with separate classes. Each one needs
	 * its own registration, and each one needs a factory that matches its own constructor.
	 */
	public static final RegistryObject<MenuType<VillagerBookMenu>> VILLAGER_BOOK = REGISTRY.register("villager_book", () -> IForgeMenuType.create(VillagerBookMenu::new));
	public static final RegistryObject<MenuType<VillagerBookPage2Menu>> VILLAGER_BOOK_PAGE_2 = REGISTRY.register("villager_book_page_2", () -> IForgeMenuType.create(VillagerBookPage2Menu::new));
}
