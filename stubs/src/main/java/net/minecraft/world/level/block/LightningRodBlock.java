// Stand-in for Minecraft's LightningRodBlock.
package net.minecraft.world.level.block;

public class LightningRodBlock extends Block {
	public LightningRodBlock(Properties properties) {
		super(properties);
	}
}
