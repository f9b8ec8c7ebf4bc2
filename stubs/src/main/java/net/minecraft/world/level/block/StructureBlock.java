// Stand-in for Minecraft's StructureBlock.
package net.minecraft.world.level.block;

public class StructureBlock extends Block {
	public StructureBlock(Properties properties) {
		super(properties);
	}
}
