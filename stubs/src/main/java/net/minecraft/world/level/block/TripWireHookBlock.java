// Stand-in for Minecraft's TripWireHookBlock.
package net.minecraft.world.level.block;

public class TripWireHookBlock extends Block {
	public TripWireHookBlock(Properties properties) {
		super(properties);
	}
}
