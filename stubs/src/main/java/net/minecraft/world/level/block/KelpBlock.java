// Stand-in for Minecraft's KelpBlock.
package net.minecraft.world.level.block;

public class KelpBlock extends Block {
	public KelpBlock(Properties properties) {
		super(properties);
	}
}
