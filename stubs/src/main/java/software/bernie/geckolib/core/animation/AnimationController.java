// Stand-in for GeckoLib's AnimationController: runs its handler each evaluation and follows the animation it
// sets, stage by stage, without keyframes: a play-once stage lasts PLAY_TICKS evaluations, a loop stage lasts
// until another animation is set; when the last play-once stage ends the controller is STOPPED. A handler
// answering STOP stops it; answering CONTINUE again resumes the animation from its start.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
	public static final int PLAY_TICKS = 20;

	@FunctionalInterface
	public interface AnimationStateHandler<A extends GeoAnimatable> {
		PlayState handle(AnimationState<A> state);
	}

	public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

	protected final T animatable;
	protected final String name;
	protected int transitionLength;
	protected final AnimationStateHandler<T> stateHandler;
	private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
	private RawAnimation currentAnimation, triggeredAnimation;
	private State animationState = State.STOPPED;
	private boolean needsReset, halted;
	private int stage, stageTicks;
	private double animationSpeed = 1;

	public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
		this.animatable = animatable;
		this.name = name;
		this.transitionLength = transitionTickTime;
		this.stateHandler = handler;
	}

	public AnimationController(T animatable, AnimationStateHandler<T> handler) {
		this(animatable, "base_controller", 0, handler);
	}

	public String getName() {
		return name;
	}

	public State getAnimationState() {
		return animationState;
	}

	public RawAnimation getCurrentRawAnimation() {
		return triggeredAnimation != null ? triggeredAnimation : currentAnimation;
	}

	/** The name of the stage now playing, or null when stopped. */
	public String currentStageName() {
		RawAnimation a = getCurrentRawAnimation();
		return a == null || animationState == State.STOPPED || a.getAnimationStages().isEmpty() ? null : a.getAnimationStages().get(Math.min(stage, a.getAnimationStages().size() - 1)).name();
	}

	public void setAnimation(RawAnimation animation) {
		if (animation == null || animation.getAnimationStages().isEmpty()) {
			stop();
			return;
		}
		if (needsReset || !animation.equals(currentAnimation)) {
			currentAnimation = animation;
			start();
		}
	}

	private void start() {
		stage = 0;
		stageTicks = 0;
		needsReset = false;
		animationState = State.RUNNING;
	}

	public void forceAnimationReset() {
		needsReset = true;
	}

	public void stop() {
		animationState = State.STOPPED;
	}

	public void setAnimationSpeed(double speed) {
		animationSpeed = speed;
	}

	public void transitionLength(int ticks) {
		transitionLength = ticks;
	}

	public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
		triggerableAnimations.put(name, animation);
		return this;
	}

	public boolean tryTriggerAnimation(String animName) {
		RawAnimation anim = triggerableAnimations.get(animName);
		if (anim == null)
			return false;
		triggeredAnimation = anim;
		start();
		return true;
	}

	public boolean hasAnimationFinished() {
		return currentAnimation != null && animationState == State.STOPPED;
	}

	/** One evaluation (the host calls it each client tick): runs the handler, then advances the animation. */
	public void process(AnimationState<T> state) {
		state.withController(this);
		if (triggeredAnimation == null) {
			if (stateHandler.handle(state) == PlayState.STOP || currentAnimation == null) {
				animationState = State.STOPPED;
				halted = true;
				return;
			}
			if (halted && animationState == State.STOPPED)
				start();
			halted = false;
		}
		if (animationState != State.RUNNING)
			return;
		RawAnimation a = getCurrentRawAnimation();
		Animation current = a.getAnimationStages().get(stage);
		if (current.loopType() == Animation.LoopType.LOOP || current.loopType() == Animation.LoopType.HOLD_ON_LAST_FRAME && stage == a.getAnimationStages().size() - 1)
			return;
		stageTicks += Math.max(1, (int) Math.round(animationSpeed));
		if (stageTicks >= PLAY_TICKS) {
			stageTicks = 0;
			if (++stage >= a.getAnimationStages().size()) {
				stage = a.getAnimationStages().size() - 1;
				animationState = State.STOPPED;
				triggeredAnimation = null;
			}
		}
	}
}
