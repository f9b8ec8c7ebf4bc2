// Stand-in for Minecraft's SmallDripleafBlock.
package net.minecraft.world.level.block;

/**
 * Adds no FACING or WATERLOGGED, both of which Minecraft's SmallDripleafBlock has.
 */
public class SmallDripleafBlock extends DoublePlantBlock {
	public SmallDripleafBlock(Properties properties) {
		super(properties);
	}
}
