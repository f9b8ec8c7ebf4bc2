// Stand-in for Minecraft's DefaultPlayerSkin: the default skin a UUID gets when its profile has none.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
	public static String getSkinModelName(UUID uuid) {
		return (uuid.hashCode() & 1) == 1 ? "slim" : "default";
	}

	public static ResourceLocation getDefaultSkin(UUID uuid) {
		return new ResourceLocation(getSkinModelName(uuid).equals("slim") ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
	}
}
