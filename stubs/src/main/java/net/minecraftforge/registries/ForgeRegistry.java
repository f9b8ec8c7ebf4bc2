// Stand-in for Forge's registry: a view over the vanilla registry of the same kind.
package net.minecraftforge.registries;

import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
	private final Registry<V> vanilla;

	public ForgeRegistry(Registry<V> vanilla) {
		this.vanilla = vanilla;
	}

	public Registry<V> vanilla() {
		return vanilla;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ResourceKey<Registry<V>> getRegistryKey() {
		return (ResourceKey<Registry<V>>) vanilla.key();
	}

	@Override
	public V getValue(ResourceLocation key) {
		return vanilla.get(key);
	}

	@Override
	public ResourceLocation getKey(V value) {
		return vanilla.getKey(value);
	}

	@Override
	public boolean containsKey(ResourceLocation key) {
		return vanilla.containsKey(key);
	}

	@Override
	public Set<ResourceLocation> getKeys() {
		return vanilla.keySet();
	}

	@Override
	public Collection<V> getValues() {
		List<V> all = new ArrayList<>();
		vanilla.forEach(all::add);
		return all;
	}

	@Override
	public Iterator<V> iterator() {
		return vanilla.iterator();
	}
}
