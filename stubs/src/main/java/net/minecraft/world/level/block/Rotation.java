// Stand-in for Minecraft's Rotation: quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

	public Direction m_55954_(Direction dir) { // rotate
		if (dir.m_122434_() == Direction.Axis.Y)
			return dir;
		return switch (this) {
			case CLOCKWISE_90 -> dir.m_122427_();
			case CLOCKWISE_180 -> dir.m_122424_();
			case COUNTERCLOCKWISE_90 -> dir.m_122428_();
			default -> dir;
		};
	}

	/** Rotates a value of n steps around a full turn (e.g. a 16-step sign rotation). */
	public int m_55949_(int value, int steps) { // rotate
		return switch (this) {
			case CLOCKWISE_90 -> (value + steps / 4) % steps;
			case CLOCKWISE_180 -> (value + steps / 2) % steps;
			case COUNTERCLOCKWISE_90 -> (value + steps * 3 / 4) % steps;
			default -> value;
		};
	}
}
