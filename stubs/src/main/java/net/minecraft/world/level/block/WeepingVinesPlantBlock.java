// Stand-in for Minecraft's WeepingVinesPlantBlock.
package net.minecraft.world.level.block;

/**
 * Extends Block, not GrowingPlantBodyBlock as in Minecraft.
 */
public class WeepingVinesPlantBlock extends Block {
	public WeepingVinesPlantBlock(Properties properties) {
		super(properties);
	}
}
