// Stand-in for Minecraft's SkinManager: a profile's skin textures (none here: there is no session service) and the
// texture id a downloaded skin is registered under.
package net.minecraft.client.resources;

import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
	public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> getInsecureSkinInformation(GameProfile profile) {
		return Map.of();
	}

	public ResourceLocation registerTexture(MinecraftProfileTexture texture, MinecraftProfileTexture.Type type) {
		return new ResourceLocation("skins/" + texture.getHash());
	}
}
