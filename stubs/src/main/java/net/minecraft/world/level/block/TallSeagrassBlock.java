// Stand-in for Minecraft's TallSeagrassBlock.
package net.minecraft.world.level.block;

public class TallSeagrassBlock extends DoublePlantBlock {
	public TallSeagrassBlock(Properties properties) {
		super(properties);
	}
}
