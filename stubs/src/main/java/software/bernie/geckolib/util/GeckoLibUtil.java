// Stand-in for GeckoLib's GeckoLibUtil.
package software.bernie.geckolib.util;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

/**
 * GeckoLib returns a singleton cache for a GeoItem and an instanced cache for any other
 * animatable, while this stub always builds one AnimatableInstanceCache class and passes only
 * whether the animatable is a GeoItem.
 */
public final class GeckoLibUtil {
	public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
		return new AnimatableInstanceCache(animatable, animatable instanceof GeoItem);
	}
}
