// Stand-in for Forge's mod loading context: a registered config spec is loaded from config/<file> at once; extension
// points (the config screen factory) are kept by their class.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
	private static final ModLoadingContext INSTANCE = new ModLoadingContext();
	private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

	public static ModLoadingContext get() {
		return INSTANCE;
	}

	public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
		spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
	}

	public <T> void registerExtensionPoint(Class<T> point, Supplier<T> extension) {
		extensionPoints.put(point, extension);
	}

	/** The extension registered for this point, or null. */
	public <T> T extensionPoint(Class<T> point) {
		Supplier<?> extension = extensionPoints.get(point);
		return extension == null ? null : point.cast(extension.get());
	}
}
