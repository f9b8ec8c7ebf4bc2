// Stand-in for Minecraft's TwistingVinesPlantBlock.
package net.minecraft.world.level.block;

/**
 * Extends Block, not GrowingPlantBodyBlock as in Minecraft.
 */
public class TwistingVinesPlantBlock extends Block {
	public TwistingVinesPlantBlock(Properties properties) {
		super(properties);
	}
}
