// Stand-in for Minecraft's pathfinder Node: one block of a path.
package net.minecraft.world.level.pathfinder;

public class Node {
	public final int f_77271_, f_77272_, f_77273_; // x y z

	public Node(int x, int y, int z) {
		this.f_77271_ = x;
		this.f_77272_ = y;
		this.f_77273_ = z;
	}
}
