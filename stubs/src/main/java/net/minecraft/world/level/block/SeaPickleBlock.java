// Stand-in for Minecraft's SeaPickleBlock.
package net.minecraft.world.level.block;

public class SeaPickleBlock extends Block {
	public SeaPickleBlock(Properties properties) {
		super(properties);
	}
}
