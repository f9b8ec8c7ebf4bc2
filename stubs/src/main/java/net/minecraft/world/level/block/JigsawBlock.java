// Stand-in for Minecraft's JigsawBlock.
package net.minecraft.world.level.block;

public class JigsawBlock extends Block {
	public JigsawBlock(Properties properties) {
		super(properties);
	}
}
