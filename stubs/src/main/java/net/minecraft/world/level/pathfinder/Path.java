// Stand-in for Minecraft's Path: a mob's way to a target block (navigation here walks straight to the target).
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

public class Path {
	private final List<Node> nodes;
	private final BlockPos target;
	private final boolean reached;

	public Path(List<Node> nodes, BlockPos target, boolean reached) {
		this.nodes = nodes;
		this.target = target;
		this.reached = reached;
	}

	public BlockPos m_77406_() { // getTarget
		return target;
	}
}
