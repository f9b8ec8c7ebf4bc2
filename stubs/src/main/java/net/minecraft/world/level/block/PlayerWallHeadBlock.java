// Stand-in for Minecraft's PlayerWallHeadBlock.
package net.minecraft.world.level.block;

public class PlayerWallHeadBlock extends WallSkullBlock {
	public PlayerWallHeadBlock(Properties properties) {
		super(properties);
	}
}
