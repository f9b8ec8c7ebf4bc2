// Stand-in for Minecraft's TorchflowerCropBlock.
package net.minecraft.world.level.block;

public class TorchflowerCropBlock extends CropBlock {
	public TorchflowerCropBlock(Properties properties) {
		super(properties);
	}
}
