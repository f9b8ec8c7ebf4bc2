// Stand-in for Minecraft's LecternBlockEntity: the book on the lectern and its open page.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
	private ItemStack book = ItemStack.f_41583_;
	private int page;

	public LecternBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.LECTERN, pos, state);
	}

	public ItemStack m_59566_() { // getBook
		return book;
	}

	public boolean m_59567_() { // hasBook
		return !book.m_41619_();
	}

	public int m_59568_() { // getPage
		return page;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// The stack is kept as read; Minecraft's lectern also resolves a written book's text
		// components as it loads.
		book = tag.m_128441_("Book") ? ItemStack.m_41712_(tag.m_128469_("Book")) : ItemStack.f_41583_;
		page = tag.m_128451_("Page");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (m_59567_()) {
			tag.m_128365_("Book", book.m_41739_(new CompoundTag()));
			tag.m_128405_("Page", page);
		}
	}
}
