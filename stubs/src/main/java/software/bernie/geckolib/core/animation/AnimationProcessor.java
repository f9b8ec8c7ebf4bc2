// Stand-in for GeckoLib's AnimationProcessor: the bones of the model last set up, by name.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
	private final Map<String, CoreGeoBone> bones = new HashMap<>();

	public void registerBone(CoreGeoBone bone) {
		bones.put(bone.getName(), bone);
	}

	/** The named bone, or null when the model has no such bone (or no model loaded). */
	public CoreGeoBone getBone(String name) {
		return bones.get(name);
	}
}
