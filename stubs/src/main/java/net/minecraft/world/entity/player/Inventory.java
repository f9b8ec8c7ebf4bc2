// Stand-in for Minecraft's player inventory: 36 slots (0-8 the hotbar), 4 armour slots and the offhand, in one
// container numbering (36-39 armour, 40 offhand); the selected hotbar slot is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;
	private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.f_41583_));
	public int f_35977_; // selected
	public final Player f_35978_; // player
	public final Player player;

	public Inventory(Player player) {
		this.f_35978_ = player;
		this.player = player;
	}

	public ItemStack m_36056_() { // getSelected
		return f_35977_ >= 0 && f_35977_ < 9 ? slots.get(f_35977_) : ItemStack.f_41583_;
	}

	public ItemStack armor(int index) {
		return slots.get(INVENTORY_SIZE + index);
	}

	@Override
	public int m_6643_() { // getContainerSize
		return slots.size();
	}

	public int getContainerSize() {
		return m_6643_();
	}

	@Override
	public boolean m_7983_() { // isEmpty
		return slots.stream().allMatch(ItemStack::m_41619_);
	}

	@Override
	public ItemStack m_8020_(int slot) { // getItem
		return slot >= 0 && slot < slots.size() ? slots.get(slot) : ItemStack.f_41583_;
	}

	public ItemStack getItem(int slot) {
		return m_8020_(slot);
	}

	@Override
	public void m_6836_(int slot, ItemStack stack) { // setItem
		if (slot >= 0 && slot < slots.size())
			slots.set(slot, stack == null ? ItemStack.f_41583_ : stack);
	}

	public void setItem(int slot, ItemStack stack) {
		m_6836_(slot, stack);
	}

	@Override
	public ItemStack m_7407_(int slot, int count) { // removeItem
		ItemStack s = m_8020_(slot);
		if (s.m_41619_() || count <= 0)
			return ItemStack.f_41583_;
		ItemStack taken = s.m_41777_();
		taken.m_41764_(Math.min(count, s.m_41613_()));
		s.m_41774_(taken.m_41613_());
		if (s.m_41619_())
			slots.set(slot, ItemStack.f_41583_);
		return taken;
	}

	@Override
	public ItemStack m_8016_(int slot) { // removeItemNoUpdate
		ItemStack s = m_8020_(slot);
		m_6836_(slot, ItemStack.f_41583_);
		return s;
	}

	/**
	 * The body is empty here, while Minecraft's setChanged increments the inventory's change
	 * counter.
	 */
	@Override
	public void m_6596_() { // setChanged
	}

	/**
	 * Minecraft asks only that the owner is not removed and that the player is within 8 blocks;
	 * here it must be the living owner itself.
	 */
	@Override
	public boolean m_6542_(Player p) { // stillValid
		return p == f_35978_ && p.m_6084_();
	}

	@Override
	public void m_6211_() { // clearContent
		Collections.fill(slots, ItemStack.f_41583_);
	}

	public int m_36062_() { // getFreeSlot
		for (int i = 0; i < INVENTORY_SIZE; i++)
			if (slots.get(i).m_41619_())
				return i;
		return -1;
	}

	/** add: fills stacks of the same item first, then free slots; what fits leaves the given stack (its count drops). */
	public boolean m_36054_(ItemStack stack) { // add
		if (stack.m_41619_())
			return false;
		int before = stack.m_41613_();
		// Minecraft tops up the selected slot, then the offhand, before slots 0-35; this loop
		// stacks only into 0-35, in order.
		for (int i = 0; i < INVENTORY_SIZE && !stack.m_41619_(); i++) {
			ItemStack s = slots.get(i);
			if (!s.m_41619_() && sameItem(s, stack) && s.m_41613_() < s.getMaxStackSize()) {
				int moved = Math.min(stack.m_41613_(), s.getMaxStackSize() - s.m_41613_());
				s.grow(moved);
				stack.m_41774_(moved);
			}
		}
		while (!stack.m_41619_()) {
			int free = m_36062_();
			if (free < 0)
				break;
			ItemStack put = stack.m_41777_();
			put.m_41764_(Math.min(stack.m_41613_(), stack.getMaxStackSize()));
			slots.set(free, put);
			stack.m_41774_(put.m_41613_());
		}
		return stack.m_41613_() < before;
	}

	public boolean add(ItemStack stack) {
		return m_36054_(stack);
	}

	/** contains: a stack of the same item and tag is somewhere in the inventory. */
	public boolean m_36063_(ItemStack stack) { // contains
		return slots.stream().anyMatch(s -> !s.m_41619_() && sameItem(s, stack));
	}

	/** The same item with the same tag (Minecraft's isSameItemSameTags). */
	private static boolean sameItem(ItemStack a, ItemStack b) {
		return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.m_41783_(), b.m_41783_());
	}

	public ListTag m_36026_(ListTag list) { // save
		for (int i = 0; i < slots.size(); i++) {
			ItemStack s = slots.get(i);
			if (s.m_41619_())
				continue;
			CompoundTag t = new CompoundTag();
			// The slot is written as an int here, while Minecraft writes it as a byte.
			t.m_128405_("Slot", i < INVENTORY_SIZE ? i : i < SLOT_OFFHAND ? 100 + i - INVENTORY_SIZE : 150);
			s.m_41739_(t);
			list.add(t);
		}
		return list;
	}

	public void m_36035_(ListTag list) { // load
		m_6211_();
		for (Tag tag : list) {
			CompoundTag t = (CompoundTag) tag;
			int slot = t.m_128451_("Slot");
			int index = slot < INVENTORY_SIZE ? slot : slot >= 100 && slot < 104 ? INVENTORY_SIZE + slot - 100 : slot == 150 ? SLOT_OFFHAND : -1;
			if (index >= 0)
				slots.set(index, ItemStack.m_41712_(t));
		}
	}

	public void m_36006_(Inventory other) { // replaceWith
		for (int i = 0; i < slots.size(); i++)
			slots.set(i, other.m_8020_(i));
		f_35977_ = other.f_35977_;
	}
}
