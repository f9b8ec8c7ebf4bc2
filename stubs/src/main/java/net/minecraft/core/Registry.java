// Stand-in for Minecraft's registry: ids to values and back, in registration order.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	ResourceLocation getKey(T value);

	T get(ResourceLocation id);

	Set<ResourceLocation> keySet();

	Holder.Reference<T> register(ResourceLocation id, T value);

	default Optional<T> getOptional(ResourceLocation id) {
		return Optional.ofNullable(containsKey(id) ? get(id) : null);
	}

	default boolean containsKey(ResourceLocation id) {
		return keySet().contains(id);
	}

	default T get(ResourceKey<T> key) {
		return get(key.location());
	}

	default Optional<ResourceKey<T>> getResourceKey(T value) {
		ResourceLocation id = getKey(value);
		return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		registry.register(id, value);
		return value;
	}

	static <V, T extends V> T register(Registry<V> registry, String id, T value) {
		return register(registry, new ResourceLocation(id), value);
	}
}
