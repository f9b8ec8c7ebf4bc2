// Stand-in for Minecraft's AbstractClientPlayer: a player object living in a client level.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	/**
	 * Only the UUID's default skin is used here, while Minecraft prefers a downloaded skin.
	 */
	public String getModelName() {
		return DefaultPlayerSkin.getSkinModelName(m_20148_());
	}

	public ResourceLocation getSkinTextureLocation() {
		return DefaultPlayerSkin.getDefaultSkin(m_20148_());
	}
}
