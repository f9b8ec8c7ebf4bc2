// Stand-in for Minecraft's tag key: a registry and a tag id. Keys are interned (one object per id), and each
// holds the plain set of its members (the vanilla ones are put in by BlockTags/FluidTags; others may add()).
package net.minecraft.tags;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
	private static final Map<String, TagKey<?>> ALL = new ConcurrentHashMap<>();
	private final ResourceKey<? extends Registry<T>> registry;
	private final ResourceLocation location;
	private final Set<T> members = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

	private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		this.registry = registry;
		this.location = location;
	}

	@SuppressWarnings("unchecked")
	public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
		return (TagKey<T>) ALL.computeIfAbsent(registry.location() + " / " + location, k -> new TagKey<>(registry, location));
	}

	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
		return m_203882_(registry, location);
	}

	public ResourceKey<? extends Registry<T>> registry() {
		return registry;
	}

	public ResourceLocation location() {
		return location;
	}

	/** Whether the value is a member of this tag. */
	public boolean contains(T value) {
		BlockTags.bootstrap();
		FluidTags.bootstrap();
		return members.contains(value);
	}

	/** Puts values into this tag. */
	@SafeVarargs
	public final TagKey<T> add(T... values) {
		members.addAll(Arrays.asList(values));
		return this;
	}

	@Override
	public String toString() {
		return "TagKey[" + registry.location() + " / " + location + "]";
	}
}
