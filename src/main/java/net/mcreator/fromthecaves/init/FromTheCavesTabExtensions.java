/*
 * Appends twelve more entries to the mod's creative tab when its contents are built. Each entry
 * goes through a guard, so a field that is null or not yet bound to a registry entry is skipped
 * rather than failing.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * Adds further items to the mod's creative tab; items that did not register are skipped.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class FromTheCavesTabExtensions {

	@SubscribeEvent
	public static void buildTabContents(BuildCreativeModeTabContentsEvent event) {
		// Only act on the mod's own creative tab
		if (!event.getTabKey().equals(FromTheCavesModTabs.FTC_CREATIVE_TAB.getKey())) {
			// Every other tab, vanilla ones included, leaves here with nothing added.
			return;
		}

		// Entries are added in this call order.
		safeAccept(event, FromTheCavesModItems.IRON_CROSS);
		safeAccept(event, FromTheCavesModItems.WOODEN_CROSS);
		safeAccept(event, FromTheCavesModItems.STEP);
		safeAccept(event, FromTheCavesModItems.UPSIDE_DOWN_CROSS);
		safeAccept(event, FromTheCavesModItems.FTCUNLITTORCH);
		safeAccept(event, FromTheCavesModItems.DEADPIG);
		safeAccept(event, FromTheCavesModItems.DEADCHICKEN);
		safeAccept(event, FromTheCavesModItems.DEADVILLAGER);
		safeAccept(event, FromTheCavesModItems.DEADSHEEP);
		safeAccept(event, FromTheCavesModItems.DEADVILLAGER_2);
		safeAccept(event, FromTheCavesModItems.PAINTING_AMOS_4);
		safeAccept(event, FromTheCavesModItems.CRIMSON_CHEST);
	}

	private static void safeAccept(BuildCreativeModeTabContentsEvent event, RegistryObject<Item> item) {
		// isPresent is false until the registry has filled this handle, so calling get() without
		// this check would throw.
		if (item != null && item.isPresent()) {
			event.m_246326_(item.get());
		}
	}
}
