// Stand-in for Minecraft's Mirror: flips across the x (FRONT_BACK) or z (LEFT_RIGHT) axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
	NONE, LEFT_RIGHT, FRONT_BACK;

	/** The rotation that turns the direction into its mirror image. */
	public Rotation m_54846_(Direction dir) { // getRotation
		Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
		return dir.m_122434_() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
	}
}
