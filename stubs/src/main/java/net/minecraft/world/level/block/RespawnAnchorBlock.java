// Stand-in for Minecraft's RespawnAnchorBlock.
package net.minecraft.world.level.block;

public class RespawnAnchorBlock extends Block {
	public RespawnAnchorBlock(Properties properties) {
		super(properties);
	}
}
