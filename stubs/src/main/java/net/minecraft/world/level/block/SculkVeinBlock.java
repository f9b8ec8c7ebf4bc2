// Stand-in for Minecraft's SculkVeinBlock.
package net.minecraft.world.level.block;

public class SculkVeinBlock extends Block {
	public SculkVeinBlock(Properties properties) {
		super(properties);
	}
}
