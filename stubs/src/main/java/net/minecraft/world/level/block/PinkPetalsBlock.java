// Stand-in for Minecraft's PinkPetalsBlock.
package net.minecraft.world.level.block;

public class PinkPetalsBlock extends Block {
	public PinkPetalsBlock(Properties properties) {
		super(properties);
	}
}
