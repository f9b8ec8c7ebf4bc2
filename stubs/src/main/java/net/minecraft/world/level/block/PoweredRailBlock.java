// Stand-in for Minecraft's PoweredRailBlock.
package net.minecraft.world.level.block;

public class PoweredRailBlock extends BaseRailBlock {
	public PoweredRailBlock(Properties properties) {
		super(properties);
	}
}
