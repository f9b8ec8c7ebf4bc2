package net.mcreator.fromthecaves.procedures;

import net.minecraft.util.RandomSource;

/** A level random whose nextDouble is fixed (every chance roll of that level compares against it); the rest is seeded. */
class FixedRandom extends RandomSource {
	double value;

	FixedRandom(double value) {
		super(1);
		this.value = value;
	}

	@Override
	public double m_188500_() {
		return value;
	}
}
