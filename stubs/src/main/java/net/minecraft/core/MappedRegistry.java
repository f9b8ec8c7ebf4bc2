// Stand-in for Minecraft's registry implementation; a defaulted one answers its default for unknown ids.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Serves as both a plain and a defaulted registry through the optional default id, and never
 * freezes, unlike Minecraft, which rejects registration once a registry is frozen.
 */
public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final ResourceLocation defaultId;
	private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
		this.key = key;
		this.defaultId = defaultId;
	}

	@Override
	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	@Override
	public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
		if (byId.containsKey(id))
			throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
		Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
		byId.put(id, holder);
		byValue.put(value, id);
		return holder;
	}

	@Override
	public ResourceLocation getKey(T value) {
		ResourceLocation id = byValue.get(value);
		return id != null ? id : defaultId;
	}

	@Override
	public T get(ResourceLocation id) {
		Holder.Reference<T> h = id == null ? null : byId.get(id);
		if (h == null && defaultId != null)
			h = byId.get(defaultId);
		return h == null ? null : h.m_203334_();
	}

	@Override
	public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
		return Optional.ofNullable(byId.get(id));
	}

	@Override
	public Stream<Holder.Reference<T>> m_203611_() {
		return List.copyOf(byId.values()).stream();
	}

	@Override
	public Set<ResourceLocation> keySet() {
		return Collections.unmodifiableSet(byId.keySet());
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().stream().map(Holder.Reference::m_203334_).iterator();
	}
}
