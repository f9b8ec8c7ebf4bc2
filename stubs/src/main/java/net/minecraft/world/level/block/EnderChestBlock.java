// Stand-in for Minecraft's EnderChestBlock.
package net.minecraft.world.level.block;

public class EnderChestBlock extends Block {
	public EnderChestBlock(Properties properties) {
		super(properties);
	}
}
