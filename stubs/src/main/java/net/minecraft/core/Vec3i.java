// Stand-in for Minecraft's integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
	protected int x, y, z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int m_123341_() { // getX
		return x;
	}

	public int m_123342_() { // getY
		return y;
	}

	public int m_123343_() { // getZ
		return z;
	}

	public int getX() { return m_123341_(); }

	public int getY() { return m_123342_(); }

	public int getZ() { return m_123343_(); }

	public double m_123331_(Vec3i o) { // distSqr
		double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distSqr(Vec3i o) { return m_123331_(o); }

	public boolean m_123314_(Vec3i o, double dist) { // closerThan
		return m_123331_(o) < dist * dist;
	}

	public double m_203193_(Position p) { // distToCenterSqr
		double dx = x + 0.5 - p.m_7096_(), dy = y + 0.5 - p.m_7098_(), dz = z + 0.5 - p.m_7094_();
		return dx * dx + dy * dy + dz * dz;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public int compareTo(Vec3i o) {
		return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x);
	}

	@Override
	public String toString() {
		// Gives "1, 2, 3" here, where Minecraft's toString gives "Vec3i{x=1, y=2, z=3}" (its
		// toShortString has this stub's form).
		return x + ", " + y + ", " + z;
	}
}
