// Stand-in for Minecraft's RedStoneWireBlock.
package net.minecraft.world.level.block;

public class RedStoneWireBlock extends Block {
	public RedStoneWireBlock(Properties properties) {
		super(properties);
	}
}
