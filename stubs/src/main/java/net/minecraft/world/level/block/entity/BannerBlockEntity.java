// Stand-in for Minecraft's BannerBlockEntity (its patterns and name stay in its NBT).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
	public BannerBlockEntity(BlockPos pos, BlockState state) {
		super(BlockEntityType.BANNER, pos, state);
	}

	/** Takes the patterns the banner item carries. */
	public void m_187476_(ItemStack stack) { // fromItem
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128441_("BlockEntityTag")) {
			CompoundTag data = m_187482_();
			data.m_128391_(tag.m_128469_("BlockEntityTag"));
			m_142466_(data);
		}
	}
}
