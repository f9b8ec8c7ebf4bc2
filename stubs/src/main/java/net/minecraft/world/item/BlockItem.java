// Stand-in for Minecraft's BlockItem: the item form of a block; making one ties it to the block (block.asItem()).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Item.Properties properties) {
		super(properties);
		this.block = block;
		Block.ITEM_BY_BLOCK.put(block, this);
	}

	public Block m_40614_() { // getBlock
		return block;
	}

	/** Block items are named by their block: "block.<namespace>.<path>". */
	@Override
	public String m_5524_() { // getDescriptionId
		ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
		return "block." + id.getNamespace() + "." + id.getPath();
	}
}
