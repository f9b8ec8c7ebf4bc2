// Stand-in for Minecraft's DetectorRailBlock.
package net.minecraft.world.level.block;

public class DetectorRailBlock extends BaseRailBlock {
	public DetectorRailBlock(Properties properties) {
		super(properties);
	}
}
