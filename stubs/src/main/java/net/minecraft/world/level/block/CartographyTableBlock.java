// Stand-in for Minecraft's CartographyTableBlock.
package net.minecraft.world.level.block;

public class CartographyTableBlock extends Block {
	public CartographyTableBlock(Properties properties) {
		super(properties);
	}
}
