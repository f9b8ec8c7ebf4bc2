// Stand-in for Minecraft's registry: ids to values and back, in registration order, with holders and tags.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
	ResourceKey<? extends Registry<T>> key();

	ResourceLocation getKey(T value);

	T get(ResourceLocation id);

	Set<ResourceLocation> keySet();

	Holder.Reference<T> register(ResourceLocation id, T value);

	Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

	Stream<Holder.Reference<T>> m_203611_(); // holders

	/** The registered holders whose values are in the tag (empty when none are). */
	default Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) { // getTag
		List<Holder<T>> members = m_203611_().filter(h -> tag.contains(h.m_203334_())).<Holder<T>>map(h -> h).toList();
		return members.isEmpty() ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, members));
	}

	/** Puts one holder's value into a tag (what a data pack does); getTag and Holder.is then answer it. */
	@SuppressWarnings("unchecked")
	default void bindTag(TagKey<T> tag, Holder<T> holder) {
		tag.add(holder.m_203334_());
	}

	default ResourceLocation m_7981_(T value) { // getKey
		return getKey(value);
	}

	default T m_7745_(ResourceLocation id) { // get
		return get(id);
	}

	default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
		return getHolder(key.location());
	}

	default Holder.Reference<T> m_246971_(ResourceKey<T> key) { // getHolderOrThrow
		return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key().location() + ": " + key.location()));
	}

	default Optional<ResourceKey<T>> getResourceKey(T value) {
		ResourceLocation id = getKey(value);
		return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
	}

	default Optional<T> getOptional(ResourceLocation id) {
		return Optional.ofNullable(containsKey(id) ? get(id) : null);
	}

	default boolean containsKey(ResourceLocation id) {
		return keySet().contains(id);
	}

	static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		registry.register(id, value);
		return value;
	}

	static <V, T extends V> T register(Registry<V> registry, String id, T value) {
		return register(registry, new ResourceLocation(id), value);
	}
}
