// Stand-in for Minecraft's maths helpers.
package net.minecraft.util;

/**
 * Plain java.lang.Math versions of the game's helpers; cos here is exact, unlike the game's
 * table-based one.
 */
public class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180);

	public static int m_14107_(double v) { // floor
		return (int) Math.floor(v);
	}

	public static int floor(double v) {
		return m_14107_(v);
	}

	public static int m_14143_(float v) { // floor
		return (int) Math.floor(v);
	}

	public static float m_14036_(float v, float min, float max) { // clamp
		return v < min ? min : Math.min(v, max);
	}

	public static int m_14045_(int v, int min, int max) { // clamp
		return Math.min(Math.max(v, min), max);
	}

	public static double m_14008_(double v, double min, double max) { // clamp
		return v < min ? min : Math.min(v, max);
	}

	public static float m_14089_(float v) { // cos
		return (float) Math.cos(v);
	}

	public static double m_14136_(double y, double x) { // atan2
		return Math.atan2(y, x);
	}

	public static double m_14175_(double deg) { // wrapDegrees
		double d = deg % 360.0;
		if (d >= 180.0)
			d -= 360.0;
		if (d < -180.0)
			d += 360.0;
		return d;
	}

	public static float m_14177_(float deg) { // wrapDegrees
		return (float) m_14175_(deg);
	}

	public static double m_216263_(RandomSource random, double min, double max) { // nextDouble
		return min >= max ? min : random.m_188500_() * (max - min) + min;
	}
}
