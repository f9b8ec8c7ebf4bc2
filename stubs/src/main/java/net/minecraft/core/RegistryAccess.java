// Stand-in for Minecraft's RegistryAccess: registries by key (the level side implements it).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
	<E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key); // registry

	default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { // registryOrThrow
		return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
	}

	default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return m_175515_(key); }
}
