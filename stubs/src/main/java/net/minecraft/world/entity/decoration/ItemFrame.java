// Stand-in for Minecraft's item frame: the framed item and its rotation (0-7).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends HangingEntity {
	private ItemStack item = ItemStack.f_41583_;
	private int rotation;

	public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
		super(type, level);
	}

	public ItemFrame(Level level, BlockPos pos, Direction facing) {
		super(EntityType.ITEM_FRAME, level, pos);
		m_6022_(facing);
	}

	public ItemStack m_31822_() { // getItem
		return item;
	}

	public void m_31805_(ItemStack stack) { // setItem
		item = stack == null ? ItemStack.f_41583_ : stack;
	}

	public int m_31823_() { // getRotation
		return rotation;
	}

	public void m_31770_(int r) { // setRotation
		rotation = Math.floorMod(r, 8);
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		if (!item.m_41619_())
			tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
		// Saved as an int with no ItemDropChance; Minecraft writes ItemRotation as a byte.
		tag.m_128405_("ItemRotation", rotation);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
		rotation = tag.m_128451_("ItemRotation");
	}
}
