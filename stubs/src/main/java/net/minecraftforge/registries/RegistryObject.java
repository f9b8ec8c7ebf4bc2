// Stand-in for Forge's deferred registry handle: empty until the host fires registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
	private final ResourceLocation id;
	private final ResourceKey<T> key;
	/**
	 * Filled only by code in this package; Forge's RegistryObject updates itself once its registry
	 * has been registered.
	 */
	T value;

	@SuppressWarnings("unchecked")
	RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation id) {
		this.id = id;
		this.key = ResourceKey.create((ResourceKey<? extends Registry<T>>) registryKey, id);
	}

	@Override
	public T get() {
		if (value == null)
			throw new NullPointerException("Registry Object not present: " + id);
		return value;
	}

	public ResourceLocation getId() {
		return id;
	}

	public ResourceKey<T> getKey() {
		return key;
	}

	public boolean isPresent() {
		return value != null;
	}
}
