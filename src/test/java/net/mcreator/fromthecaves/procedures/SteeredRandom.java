package net.mcreator.fromthecaves.procedures;

import java.util.Set;

import net.minecraft.util.RandomSource;

/** A level random for tests: a draw made while one of the named mod classes is on the stack answers {@code roll}
 * (doubles, floats) or {@code pick} (ints, when set); every other draw is the seeded one. */
public class SteeredRandom extends RandomSource {
	private final Set<String> steered;
	public double roll = 0;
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
		return steered() ? roll : super.m_188500_();
	}

	@Override
	public float m_188501_() {
		return steered() ? (float) roll : super.m_188501_();
	}

	@Override
	public int m_188503_(int bound) {
		return pick != null && steered() ? Math.min(pick, bound - 1) : super.m_188503_(bound);
	}
}
