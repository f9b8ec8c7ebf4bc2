// Stand-in for Minecraft's GuiEventListener: something on a screen that takes clicks and keys.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
	default boolean m_7933_(int key, int scan, int mods) { // keyPressed
		return false;
	}
}
