// Stand-in for Minecraft's GlowLichenBlock.
package net.minecraft.world.level.block;

public class GlowLichenBlock extends Block {
	public GlowLichenBlock(Properties properties) {
		super(properties);
	}
}
