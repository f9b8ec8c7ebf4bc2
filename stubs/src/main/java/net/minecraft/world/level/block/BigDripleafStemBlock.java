// Stand-in for Minecraft's BigDripleafStemBlock.
package net.minecraft.world.level.block;

public class BigDripleafStemBlock extends Block {
	public BigDripleafStemBlock(Properties properties) {
		super(properties);
	}
}
