// Stand-in for Minecraft's Rotations: three angles in degrees (an armor stand's pose parts).
package net.minecraft.core;

public class Rotations {
	private final float x, y, z;

	public Rotations(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float m_123156_() { // getX
		return x;
	}

	public float m_123157_() { // getY
		return y;
	}

	public float m_123158_() { // getZ
		return z;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Rotations r && r.x == x && r.y == y && r.z == z;
	}

	@Override
	public int hashCode() {
		return Float.hashCode(x) * 961 + Float.hashCode(y) * 31 + Float.hashCode(z);
	}
}
