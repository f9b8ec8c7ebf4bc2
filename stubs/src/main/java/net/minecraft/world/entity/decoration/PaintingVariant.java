// Stand-in for Minecraft's painting variant: its size in pixels (16 per block). The vanilla variants are registered
// when the class is first used.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class PaintingVariant {
	private final int width, height;

	static {
		String[] ids = { "kebab:16:16", "aztec:16:16", "alban:16:16", "aztec2:16:16", "bomb:16:16", "plant:16:16", "wasteland:16:16", "pool:32:16", "courbet:32:16", "sea:32:16", "sunset:32:16",
				"creebet:32:16", "wanderer:16:32", "graham:16:32", "match:32:32", "bust:32:32", "stage:32:32", "void:32:32", "skull_and_roses:32:32", "wither:32:32", "fighters:64:32",
				"pointer:64:64", "pigscene:64:64", "burning_skull:64:64", "skeleton:64:48", "earth:32:32", "wind:32:32", "water:32:32", "fire:32:32", "donkey_kong:64:48" };
		for (String s : ids) {
			String[] p = s.split(":");
			Registry.register(BuiltInRegistries.PAINTING_VARIANT, p[0], new PaintingVariant(Integer.parseInt(p[1]), Integer.parseInt(p[2])));
		}
	}

	public PaintingVariant(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Makes sure the vanilla variants are registered. */
	static void bootstrap() {
	}

	public int m_218908_() { // getWidth
		return width;
	}

	public int m_218909_() { // getHeight
		return height;
	}
}
