// Stand-in for Minecraft's ResourceManager: the files of the loaded resource packs by id (no pack is loaded here).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
	Optional<Resource> m_213713_(ResourceLocation id); // getResource

	enum Empty implements ResourceManager {
		INSTANCE;

		@Override
		public Optional<Resource> m_213713_(ResourceLocation id) {
			return Optional.empty();
		}
	}
}
