// Stand-in for Forge's BuildCreativeModeTabContentsEvent: handlers add items to a creative tab's contents.
package net.minecraftforge.event;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
	private final CreativeModeTab tab;
	private final ResourceKey<CreativeModeTab> tabKey;
	private final List<ItemStack> entries;

	public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey, List<ItemStack> entries) {
		this.tab = tab;
		this.tabKey = tabKey;
		this.entries = entries;
	}

	public CreativeModeTab getTab() {
		return tab;
	}

	public ResourceKey<CreativeModeTab> getTabKey() {
		return tabKey;
	}

	@Override
	public void m_246342_(ItemStack stack) { // accept
		// Forge keeps the entries by item and tag: a stack already listed keeps its place.
		for (ItemStack e : entries)
			if (e.m_41720_() == stack.m_41720_() && Objects.equals(e.m_41783_(), stack.m_41783_()))
				return;
		entries.add(stack);
	}
}
