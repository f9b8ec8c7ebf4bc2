// Stand-in for Minecraft's PitcherCropBlock.
package net.minecraft.world.level.block;

public class PitcherCropBlock extends DoublePlantBlock {
	public PitcherCropBlock(Properties properties) {
		super(properties);
	}
}
