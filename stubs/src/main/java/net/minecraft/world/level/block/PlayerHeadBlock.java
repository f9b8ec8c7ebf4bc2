// Stand-in for Minecraft's PlayerHeadBlock.
package net.minecraft.world.level.block;

public class PlayerHeadBlock extends SkullBlock {
	public PlayerHeadBlock(Properties properties) {
		super(properties);
	}
}
