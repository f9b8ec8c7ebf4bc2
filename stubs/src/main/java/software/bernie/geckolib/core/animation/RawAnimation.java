// Stand-in for GeckoLib's RawAnimation: a chain of named animation stages (equal when the stages are equal).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class RawAnimation {
	private final List<Animation> stages = new ArrayList<>();

	private RawAnimation() {
	}

	public static RawAnimation begin() {
		return new RawAnimation();
	}

	public RawAnimation then(String name, Animation.LoopType loopType) {
		stages.add(new Animation(name, loopType));
		return this;
	}

	public RawAnimation thenPlay(String name) {
		return then(name, Animation.LoopType.PLAY_ONCE);
	}

	public RawAnimation thenLoop(String name) {
		return then(name, Animation.LoopType.LOOP);
	}

	public RawAnimation thenPlayAndHold(String name) {
		return then(name, Animation.LoopType.HOLD_ON_LAST_FRAME);
	}

	public List<Animation> getAnimationStages() {
		return stages;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RawAnimation r && r.stages.equals(stages);
	}

	@Override
	public int hashCode() {
		return stages.hashCode();
	}

	@Override
	public String toString() {
		return stages.stream().map(a -> a.loopType().name().toLowerCase() + ":" + a.name()).collect(Collectors.joining(" -> "));
	}
}
