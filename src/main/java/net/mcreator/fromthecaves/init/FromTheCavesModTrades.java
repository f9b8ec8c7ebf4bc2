/*
 * Adds five trades to the priest villager profession when Forge collects villager trades. The
 * event fires once per profession and exposes a map from trade level to a mutable list of offers.
 * Each block here checks the profession and appends one offer to a given level, so the same level
 * can receive several offers.
 */
package net.mcreator.fromthecaves.init;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.BasicItemListing;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FromTheCavesModTrades {
	@SubscribeEvent
	public static void registerTrades(VillagerTradesEvent event) {
		if (event.getType() == FromTheCavesModVillagerProfessions.PRIEST.get()) {
			// At level 2, 5 of one item plus 3 of another buy one wooden cross. The offer has 5
			// uses, gives 8 experience and has a 0.05 price multiplier.
			event.getTrades().get(2).add(new BasicItemListing(new ItemStack(Items.f_42398_, 5), new ItemStack(Items.f_42616_, 3), new ItemStack(FromTheCavesModItems.WOODEN_CROSS.get()), 5, 8, 0.05f));
		}
		if (event.getType() == FromTheCavesModVillagerProfessions.PRIEST.get()) {
			event.getTrades().get(3).add(new BasicItemListing(new ItemStack(Items.f_42416_), new ItemStack(Items.f_42616_, 5), new ItemStack(FromTheCavesModItems.IRON_CROSS.get()), 5, 10, 0.05f));
		}
		if (event.getType() == FromTheCavesModVillagerProfessions.PRIEST.get()) {
			event.getTrades().get(1).add(new BasicItemListing(new ItemStack(FromTheCavesModItems.BROKEN_CROSS.get()), new ItemStack(Items.f_42416_, 4), new ItemStack(FromTheCavesModItems.IRON_CROSS.get()), 6, 5, 0.05f));
		}
		if (event.getType() == FromTheCavesModVillagerProfessions.PRIEST.get()) {
			// With two stacks the listing has no second price. One wooden cross sells for 10 of
			// the item, up to 10 times.
			event.getTrades().get(1).add(new BasicItemListing(new ItemStack(FromTheCavesModItems.WOODEN_CROSS.get()), new ItemStack(Items.f_42616_, 10), 10, 5, 0.05f));
		}
		if (event.getType() == FromTheCavesModVillagerProfessions.PRIEST.get()) {
			event.getTrades().get(1).add(new BasicItemListing(new ItemStack(FromTheCavesModItems.IRON_CROSS.get()), new ItemStack(Items.f_42616_, 5), new ItemStack(Items.f_42416_, 8), 10, 5, 0.05f));
		}
	}
}
