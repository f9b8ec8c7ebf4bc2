// Stand-in for Minecraft's PistonBaseBlock (a piston or sticky piston; it does not push here).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonBaseBlock extends Block {
	public PistonBaseBlock(Properties properties) {
		super(properties);
	}
}
