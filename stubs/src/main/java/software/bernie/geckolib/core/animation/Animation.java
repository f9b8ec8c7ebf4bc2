// Stand-in for GeckoLib's Animation: one named stage of a RawAnimation and how it loops.
package software.bernie.geckolib.core.animation;

public record Animation(String name, LoopType loopType) {
	public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}
