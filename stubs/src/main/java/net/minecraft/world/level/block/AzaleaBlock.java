// Stand-in for Minecraft's AzaleaBlock.
package net.minecraft.world.level.block;

public class AzaleaBlock extends Block {
	public AzaleaBlock(Properties properties) {
		super(properties);
	}
}
