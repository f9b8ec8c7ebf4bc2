// Stand-in for Minecraft's TripWireBlock.
package net.minecraft.world.level.block;

public class TripWireBlock extends Block {
	public TripWireBlock(Properties properties) {
		super(properties);
	}
}
