// Stand-in for Minecraft's TorchBlock (a torch standing on the floor).
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
	public TorchBlock(Properties properties) {
		super(properties);
	}
}
