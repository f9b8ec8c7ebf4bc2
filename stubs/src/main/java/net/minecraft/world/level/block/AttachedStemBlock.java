// Stand-in for Minecraft's AttachedStemBlock.
package net.minecraft.world.level.block;

public class AttachedStemBlock extends Block {
	public AttachedStemBlock(Properties properties) {
		super(properties);
	}
}
