// Part of the stand-in host: finds the @Mod class and the @Mod.EventBusSubscriber classes among the compiled
// classes on the class path (by annotation, without initialising them), registers each subscriber on its bus
// for this side, and constructs the mod.
package host;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ModLoader {
	/** The loaded mod's id (its @Mod value). */
	static String modId;

	private ModLoader() {
	}

	/** Every class name under the class path entries (or, when run inside a build tool, the class loader's) that are folders or jars of the mod. */
	static List<String> classNames() {
		List<String> names = new ArrayList<>();
		List<String> entries = new ArrayList<>(List.of(System.getProperty("java.class.path").split(java.io.File.pathSeparator)));
		if (ModLoader.class.getClassLoader() instanceof java.net.URLClassLoader urls)
			for (java.net.URL url : urls.getURLs())
				entries.add(url.getPath());
		for (String entry : new LinkedHashSet<>(entries)) {
			Path p = Path.of(entry);
			try {
				if (Files.isDirectory(p)) {
					try (Stream<Path> files = Files.walk(p)) {
						files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(p.relativize(f).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "")));
					}
				} else if (p.toString().endsWith(".jar") && Files.exists(p) && p.getFileName().toString().startsWith("from_the_caves")) {
					try (JarFile jar = new JarFile(p.toFile())) {
						jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> names.add(e.getName().replace('/', '.').replaceAll("\\.class$", "")));
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return names;
	}

	/** Registers the subscribers for the side and returns the constructed mod instance. */
	public static Object load(Dist dist) {
		FMLEnvironment.dist = dist;
		ClassLoader loader = ModLoader.class.getClassLoader();
		Class<?> modClass = null;
		for (String name : classNames()) {
			if (name.startsWith("host.") || name.startsWith("net.minecraft") || name.startsWith("com.mojang") || name.startsWith("software.bernie") || name.endsWith("module-info"))
				continue;
			Class<?> c;
			try {
				c = Class.forName(name, false, loader);
			} catch (ClassNotFoundException | LinkageError e) {
				continue;
			}
			if (c.isAnnotationPresent(Mod.class))
				modId = (modClass = c).getAnnotation(Mod.class).value();
			Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
			if (sub != null && Arrays.asList(sub.value()).contains(dist))
				(sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
		}
		if (modClass == null)
			throw new IllegalStateException("No @Mod class on the class path");
		try {
			return modClass.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
