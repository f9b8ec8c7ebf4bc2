// Stand-in for Minecraft's title screen: its panorama and the menu buttons (which do nothing here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.CubeMap;
import net.minecraft.client.renderer.PanoramaRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class TitleScreen extends Screen {
	private final PanoramaRenderer panorama = new PanoramaRenderer(new CubeMap(new ResourceLocation("textures/gui/title/background/panorama")));

	public TitleScreen() {
		super(Component.m_237115_("narrator.screen.title"));
	}

	public PanoramaRenderer panorama() {
		return panorama;
	}

	@Override
	protected void init() {
		int y = f_96544_ / 4 + 48;
		// Minecraft also adds Realms, language and accessibility buttons, and sets Options and
		// Quit side by side.
		for (String label : new String[] { "menu.singleplayer", "menu.multiplayer", "menu.options", "menu.quit" }) {
			m_142416_(Button.m_253074_(Component.m_237115_(label), b -> {
			}).m_252987_(f_96543_ / 2 - 100, y, 200, 20).m_253136_());
			y += 24;
		}
	}

	@Override
	public boolean m_6913_() {
		return false;
	}
}
