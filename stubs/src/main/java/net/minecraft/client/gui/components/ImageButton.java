// Stand-in for Minecraft's ImageButton: a button drawn from a texture; tests name it by the texture's file name.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
	private final ResourceLocation texture;

	public ImageButton(int x, int y, int width, int height, int u, int v, int yDiffTex, ResourceLocation texture, int texWidth, int texHeight, OnPress onPress) {
		super(x, y, width, height, Component.m_237113_(""), onPress);
		this.texture = texture;
	}

	@Override
	public String label() {
		String p = texture.getPath();
		return p.substring(p.lastIndexOf('/') + 1).replace(".png", "");
	}
}
