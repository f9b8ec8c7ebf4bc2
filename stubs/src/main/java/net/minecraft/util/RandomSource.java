// Stand-in for Minecraft's random source: a seedable java.util.Random underneath; tests may subclass it.
// The Mojang-named methods go through the SRG-named ones, so a subclass overrides only those.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
	private final Random random;

	public RandomSource(long seed) {
		random = new Random(seed);
	}

	public static RandomSource m_216327_() { // create
		return new RandomSource(new Random().nextLong());
	}

	public static RandomSource create(long seed) {
		return new RandomSource(seed);
	}

	public int m_188503_(int bound) { // nextInt
		return random.nextInt(bound);
	}

	public int nextInt(int bound) { return m_188503_(bound); }

	public long m_188505_() { // nextLong
		return random.nextLong();
	}

	public boolean m_188499_() { // nextBoolean
		return random.nextBoolean();
	}

	public boolean nextBoolean() { return m_188499_(); }

	public float m_188501_() { // nextFloat
		return random.nextFloat();
	}

	public float nextFloat() { return m_188501_(); }

	public double m_188500_() { // nextDouble
		return random.nextDouble();
	}

	public double nextDouble() { return m_188500_(); }

	public double m_188583_() { // nextGaussian
		return random.nextGaussian();
	}
}
