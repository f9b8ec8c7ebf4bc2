/*
 * Defines a record item whose sound is looked up in the Forge sound registry under
 * from_the_caves:disc_13, and whose tooltip adds two translated description lines.
 */
package net.mcreator.fromthecaves.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class StrangeDiscItem extends RecordItem {
	public StrangeDiscItem() {
		// The supplier defers the registry lookup until the sound is asked for, so the sound event
		// does not have to resolve while the item is being constructed.
		super(4, () -> ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("from_the_caves:disc_13")), new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.UNCOMMON), 500);
	}

	@Override
	public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
		// Calls super first, so the default tooltip lines come before the two description keys.
		super.m_7373_(itemstack, level, list, flag);
		list.add(Component.m_237115_("item.from_the_caves.strange_disc.description_0"));
		list.add(Component.m_237115_("item.from_the_caves.strange_disc.description_1"));
	}
}
