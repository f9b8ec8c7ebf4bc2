// Stand-in for Minecraft's ConduitBlock.
package net.minecraft.world.level.block;

public class ConduitBlock extends Block {
	public ConduitBlock(Properties properties) {
		super(properties);
	}
}
