// Stand-in for Minecraft's TextureManager: textures registered by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

	public void m_118495_(ResourceLocation location, AbstractTexture texture) { // register
		textures.put(location, texture);
	}

	/**
	 * An unregistered location gives null here, while Minecraft loads the texture instead.
	 */
	public AbstractTexture getTexture(ResourceLocation location) {
		return textures.get(location);
	}
}
