// Stand-in for Minecraft's StemBlock.
package net.minecraft.world.level.block;

public class StemBlock extends Block {
	public StemBlock(Properties properties) {
		super(properties);
	}
}
