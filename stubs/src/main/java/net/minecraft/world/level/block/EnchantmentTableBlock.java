// Stand-in for Minecraft's EnchantmentTableBlock.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's, it has no block entity.
 */
public class EnchantmentTableBlock extends Block {
	public EnchantmentTableBlock(Properties properties) {
		super(properties);
	}
}
