// Stand-in for Minecraft's TwistingVinesBlock.
package net.minecraft.world.level.block;

public class TwistingVinesBlock extends Block {
	public TwistingVinesBlock(Properties properties) {
		super(properties);
	}
}
