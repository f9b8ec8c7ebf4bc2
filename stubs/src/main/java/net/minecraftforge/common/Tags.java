// Stand-in for Forge's common tags: the block tags the mod names.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
	public static class Blocks {
		public static final TagKey<Block> GLASS = BlockTags.create(new ResourceLocation("forge", "glass"));
		public static final TagKey<Block> GLASS_PANES = BlockTags.create(new ResourceLocation("forge", "glass_panes"));
	}
}
