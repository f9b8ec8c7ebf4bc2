// Stand-in for Minecraft's MushroomBlock.
package net.minecraft.world.level.block;

public class MushroomBlock extends Block {
	public MushroomBlock(Properties properties) {
		super(properties);
	}
}
