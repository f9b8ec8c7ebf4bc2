// Stand-in for Minecraft's DaylightDetectorBlock.
package net.minecraft.world.level.block;

public class DaylightDetectorBlock extends Block {
	public DaylightDetectorBlock(Properties properties) {
		super(properties);
	}
}
