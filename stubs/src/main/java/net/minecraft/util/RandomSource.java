// Stand-in for Minecraft's random source: a seedable java.util.Random underneath; tests may subclass it.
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

	public int m_188502_() { // nextInt
		return random.nextInt();
	}

	public int m_188503_(int bound) { // nextInt
		return random.nextInt(bound);
	}

	public long m_188505_() { // nextLong
		return random.nextLong();
	}

	public boolean m_188499_() { // nextBoolean
		return random.nextBoolean();
	}

	public float m_188501_() { // nextFloat
		return random.nextFloat();
	}

	public double m_188500_() { // nextDouble
		return random.nextDouble();
	}

	public double m_188583_() { // nextGaussian
		return random.nextGaussian();
	}
}
