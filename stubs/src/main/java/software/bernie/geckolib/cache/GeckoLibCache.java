// Stand-in for GeckoLib's GeckoLibCache: the baked geo models and animation files by location. No art is
// loaded here, so both are empty unless something is put in them.
package software.bernie.geckolib.cache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public final class GeckoLibCache {
	private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
	private static final Map<ResourceLocation, Object> ANIMATIONS = new HashMap<>();

	public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
		return MODELS;
	}

	public static Map<ResourceLocation, Object> getBakedAnimations() {
		return ANIMATIONS;
	}
}
