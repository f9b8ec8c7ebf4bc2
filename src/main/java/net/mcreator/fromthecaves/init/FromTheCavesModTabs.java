/*
 * Defines the mod's own creative-mode tab and fills it, and also places the doppelganger spawn egg
 * into one vanilla tab. The tab is created through a deferred register. Its icon and contents are
 * given as lambdas that run only when the game builds tab contents, after items and blocks exist.
 * FromTheCavesTabExtensions appends more entries to the same tab through the contents event.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Subscribed on the mod bus, which is where the tab-contents event is posted.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FromTheCavesModTabs {
	/**
	 * Registry handle for creative tabs under the from_the_caves namespace. The tab appears only
	 * once this register has been hooked to the mod bus.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "from_the_caves");
	/**
	 * The tab takes its title from the translation key item_group.from_the_caves.ftc_creative_tab,
	 * uses a POLLO_RANCIO stack as its icon, and lists its items in the lambda below. The icon is
	 * a supplier, so the item is looked up only when the icon is needed, not while this class
	 * loads.
	 */
	public static final RegistryObject<CreativeModeTab> FTC_CREATIVE_TAB = REGISTRY.register("ftc_creative_tab",
			() -> CreativeModeTab.builder().m_257941_(Component.m_237115_("item_group.from_the_caves.ftc_creative_tab")).m_257737_(() -> new ItemStack(FromTheCavesModItems.POLLO_RANCIO.get())).m_257501_((parameters, tabData) -> {
				// Items appear in the tab in the order they are added here. Block entries first go
				// through m_5456_ on the block, while item entries are passed as they are.
				tabData.m_246326_(FromTheCavesModItems.RECIPE_CROSS.get());
				tabData.m_246326_(FromTheCavesModBlocks.CROSS_FLOOR.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.FTCUNLITTORCH.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.START_BOOK.get());
				tabData.m_246326_(FromTheCavesModItems.RECIPE_IRON_CROSS.get());
				tabData.m_246326_(FromTheCavesModBlocks.JANE_STATUE.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BILLY_STATUE.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.FLAMINGO.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.DARK_OAK_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.WARPED_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.SPRUCE_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.MANGROVE_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.JUNGLE_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.CRIMSON_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.CHERRY_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BIRCH_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BAMBOO_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.ACACIA_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_1.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_2.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_3.get().m_5456_());
				// Painting 5 is added before painting 4, so the tab shows them in that order.
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_5.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_4.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_6.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_7.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_8.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_AMOS_1.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_AMOS_2.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_AMOS_3.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.DEADVILLAGER_3.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.BROKEN_CROSS.get());
				// Both the COOKED_CHICKEN block and the POLLO_RANCIO item, which is also the tab
				// icon, are listed.
				tabData.m_246326_(FromTheCavesModBlocks.COOKED_CHICKEN.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.POLLO_RANCIO.get());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_9.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.NIGHTMARE_PAINTING_10.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.UNLIT_LANTERN.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.IRON_CROSS.get());
				tabData.m_246326_(FromTheCavesModItems.WOODEN_CROSS.get());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_MANSION.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_MANSION_2.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_MANSION_3.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_MANSION_4.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BARRICADE.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BARRICADE_LARGE.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.STRANGE_DISC.get());
				tabData.m_246326_(FromTheCavesModBlocks.PAINTING_NETHER.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.FLAMY_PLUSH.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.CRIMSON_UPSIDE_DOWN_CROSS.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.BARRICADE_2.get().m_5456_());
				tabData.m_246326_(FromTheCavesModItems.KNIFE.get());
				tabData.m_246326_(FromTheCavesModItems.STICK_CROSS.get());
				tabData.m_246326_(FromTheCavesModBlocks.CRIMSON_BARREL.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.CROSS_WORKBENCH.get().m_5456_());
				tabData.m_246326_(FromTheCavesModBlocks.COBBLESTONE_CROSS.get().m_5456_());
			}).m_257652_());

	/**
	 * Runs once for every tab being built, vanilla or modded, so the key check picks out the
	 * single tab that should receive the spawn egg.
	 */
	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// The comparison is by reference on the tab key. Any other tab passes through untouched.
		if (tabData.getTabKey() == CreativeModeTabs.f_256731_) {
			// The spawn egg goes into this vanilla tab only, not into the mod's own tab.
			tabData.m_246326_(FromTheCavesModItems.DOPPELGANGER_SPAWN_EGG.get());
		}
	}
}
