// Stand-in for Minecraft's six directions.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.stream.Stream;

public enum Direction {
	DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

	private final int dx, dy, dz, data2d;

	Direction(int dx, int dy, int dz, int data2d) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
		this.data2d = data2d;
	}

	public int m_122429_() { // getStepX
		return dx;
	}

	public int m_122430_() { // getStepY
		return dy;
	}

	public int m_122431_() { // getStepZ
		return dz;
	}

	public int getStepX() { return m_122429_(); }

	public int getStepZ() { return m_122431_(); }

	public Vec3i m_122436_() { // getNormal
		return new Vec3i(dx, dy, dz);
	}

	public Direction m_122424_() { // getOpposite
		return switch (this) {
			case DOWN -> UP;
			case UP -> DOWN;
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}

	public Direction getOpposite() { return m_122424_(); }

	public Direction m_122427_() { // getClockWise
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public Direction getClockWise() { return m_122427_(); }

	public Direction m_122428_() { // getCounterClockWise
		return m_122427_().m_122424_();
	}

	public Axis m_122434_() { // getAxis
		return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z;
	}

	public String m_122433_() { // getName
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	@Override
	public String toString() {
		return m_122433_();
	}

	public static Direction m_122402_(String name) { // byName
		return name == null ? null : Arrays.stream(values()).filter(d -> d.m_122433_().equals(name)).findFirst().orElse(null);
	}

	public int get2DDataValue() {
		return data2d;
	}

	public static Direction from2DDataValue(int v) {
		// A negative value wraps with floorMod here (-1 gives EAST), while Minecraft takes the
		// absolute remainder, so -1 gives WEST there.
		return Arrays.stream(values()).filter(d -> d.data2d == Math.floorMod(v, 4)).findFirst().orElseThrow();
	}

	/** The horizontal direction an entity with this yaw faces (0 south, 90 west, 180 north, 270 east). */
	public static Direction fromYRot(double yRot) {
		return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5));
	}

	public enum Axis {
		X, Y, Z;

		public boolean m_122479_() { // isHorizontal
			return this != Y;
		}

		@Override
		public String toString() {
			return name().toLowerCase(java.util.Locale.ROOT);
		}
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

		private final Direction[] faces;

		Plane(Direction... faces) {
			this.faces = faces;
		}

		public Stream<Direction> m_122557_() { // stream
			return Arrays.stream(faces);
		}

		public Stream<Direction> stream() {
			return m_122557_();
		}

		@Override
		public Iterator<Direction> iterator() {
			return Arrays.asList(faces).iterator();
		}
	}
}
