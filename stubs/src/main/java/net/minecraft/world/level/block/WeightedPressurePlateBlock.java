// Stand-in for Minecraft's WeightedPressurePlateBlock.
package net.minecraft.world.level.block;

/**
 * Extends Block, not BasePressurePlateBlock as in Minecraft.
 */
public class WeightedPressurePlateBlock extends Block {
	public WeightedPressurePlateBlock(Properties properties) {
		super(properties);
	}
}
