package net.mcreator.fromthecaves.procedures;

import java.util.Set;

import net.minecraft.util.RandomSource;

/** A level random for tests: a double or float drawn while one of the named mod classes is on the stack answers
 * {@code roll}, and an int {@code pick} when set; every other double or float answers {@code rest} (so that no other
 * chance passes), other draws are the seeded ones. */
public class SteeredRandom extends RandomSource {
	private final Set<String> steered;
	public double roll = 0, rest = 0.99;
	public Integer pick;

	public SteeredRandom(String... classes) {
		super(1);
		steered = Set.of(classes);
	}

	private boolean steered() {
		return StackWalker.getInstance().walk(s -> s.limit(12).anyMatch(f -> steered.contains(f.getClassName().substring(f.getClassName().lastIndexOf('.') + 1))));
	}

	@Override
	public double m_188500_() {
		return steered() ? roll : rest;
	}

	@Override
	public float m_188501_() {
		return (float) m_188500_();
	}

	@Override
	public int m_188503_(int bound) {
		return pick != null && steered() ? Math.min(pick, bound - 1) : super.m_188503_(bound);
	}
}
