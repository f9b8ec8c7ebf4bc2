// Stand-in for Minecraft's SculkShriekerBlock.
package net.minecraft.world.level.block;

public class SculkShriekerBlock extends Block {
	public SculkShriekerBlock(Properties properties) {
		super(properties);
	}
}
