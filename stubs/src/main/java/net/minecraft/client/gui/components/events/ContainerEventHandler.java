// Stand-in for Minecraft's ContainerEventHandler: a listener holding child listeners (screens, lists, list rows).
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
	List<? extends GuiEventListener> m_6702_(); // children
}
