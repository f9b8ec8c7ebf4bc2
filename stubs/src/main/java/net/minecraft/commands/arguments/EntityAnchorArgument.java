// Stand-in for Minecraft's entity anchor argument: its two anchors only, the point a look is taken from.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
	public enum Anchor {
		FEET, EYES
	}
}
