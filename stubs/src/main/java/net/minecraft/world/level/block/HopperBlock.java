// Stand-in for Minecraft's HopperBlock.
package net.minecraft.world.level.block;

public class HopperBlock extends Block {
	public HopperBlock(Properties properties) {
		super(properties);
	}
}
