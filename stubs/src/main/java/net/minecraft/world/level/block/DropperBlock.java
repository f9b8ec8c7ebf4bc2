// Stand-in for Minecraft's DropperBlock.
package net.minecraft.world.level.block;

public class DropperBlock extends DispenserBlock {
	public DropperBlock(Properties properties) {
		super(properties);
	}
}
