// Stand-in for Minecraft's CalibratedSculkSensorBlock.
package net.minecraft.world.level.block;

public class CalibratedSculkSensorBlock extends SculkSensorBlock {
	public CalibratedSculkSensorBlock(Properties properties) {
		super(properties);
	}
}
