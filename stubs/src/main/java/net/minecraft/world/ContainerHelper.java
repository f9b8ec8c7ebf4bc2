// Stand-in for Minecraft's ContainerHelper: slot lists to and from the "Items" NBT list, and slot removal.
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ContainerHelper {
	public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) { // saveAllItems
		return m_18976_(tag, items, true);
	}

	public static CompoundTag m_18976_(CompoundTag tag, List<ItemStack> items, boolean alwaysPutTag) { // saveAllItems
		ListTag list = new ListTag();
		for (int i = 0; i < items.size(); i++) {
			ItemStack stack = items.get(i);
			if (!stack.m_41619_()) {
				CompoundTag itemTag = new CompoundTag();
				itemTag.m_128365_("Slot", ByteTag.valueOf((byte) i));
				stack.m_41739_(itemTag);
				list.add(itemTag);
			}
		}
		if (!list.isEmpty() || alwaysPutTag)
			tag.m_128365_("Items", list);
		return tag;
	}

	/** Fills the slots named in the tag's "Items" list; other slots keep what they hold. */
	public static void m_18980_(CompoundTag tag, List<ItemStack> items) { // loadAllItems
		ListTag list = tag.m_128437_("Items", Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag itemTag = list.m_128728_(i);
			int slot = itemTag.m_128451_("Slot") & 255;
			if (slot < items.size())
				items.set(slot, ItemStack.m_41712_(itemTag));
		}
	}

	public static ItemStack m_18969_(List<ItemStack> items, int slot, int count) { // removeItem
		return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && count > 0 ? items.get(slot).split(count) : ItemStack.f_41583_;
	}

	public static ItemStack m_18966_(List<ItemStack> items, int slot) { // takeItem
		if (slot < 0 || slot >= items.size())
			return ItemStack.f_41583_;
		return items.set(slot, ItemStack.f_41583_);
	}
}
