// Stand-in for Minecraft's LoomBlock.
package net.minecraft.world.level.block;

public class LoomBlock extends Block {
	public LoomBlock(Properties properties) {
		super(properties);
	}
}
