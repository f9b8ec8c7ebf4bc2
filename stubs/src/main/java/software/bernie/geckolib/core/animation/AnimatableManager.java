// Stand-in for GeckoLib's AnimatableManager: the controllers one animatable instance registered.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
	private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public AnimatableManager(GeoAnimatable animatable) {
		ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
		animatable.registerControllers(registrar);
		for (AnimationController<? extends GeoAnimatable> c : registrar.controllers())
			controllers.put(c.getName(), (AnimationController<T>) c);
	}

	public Map<String, AnimationController<T>> getAnimationControllers() {
		return Collections.unmodifiableMap(controllers);
	}

	public void tryTriggerAnimation(String controllerName, String animName) {
		for (AnimationController<T> c : controllers.values())
			if ((controllerName == null || c.getName().equals(controllerName)) && c.tryTriggerAnimation(animName))
				return;
	}

	public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
		@SafeVarargs
		public final ControllerRegistrar add(AnimationController<? extends GeoAnimatable>... toAdd) {
			controllers.addAll(List.of(toAdd));
			return this;
		}

		public ControllerRegistrar remove(String name) {
			controllers.removeIf(c -> c.getName().equals(name));
			return this;
		}
	}
}
