// Stand-in for GeckoLib's AnimatableInstanceCache: the animatable's manager(s), made on first use (which runs
// registerControllers). A single-instance animatable (entity, block entity) has one manager; a singleton
// (item) has one per id.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

public class AnimatableInstanceCache {
	protected final GeoAnimatable animatable;
	private final boolean perId;
	private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

	public AnimatableInstanceCache(GeoAnimatable animatable, boolean perId) {
		this.animatable = animatable;
		this.perId = perId;
	}

	@SuppressWarnings("unchecked")
	public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long uniqueId) {
		return (AnimatableManager<T>) managers.computeIfAbsent(perId ? uniqueId : 0L, k -> new AnimatableManager<>(animatable));
	}
}
