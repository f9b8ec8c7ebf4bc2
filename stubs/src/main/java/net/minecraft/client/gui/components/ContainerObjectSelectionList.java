// Stand-in for Minecraft's ContainerObjectSelectionList: a scrolled list of rows, each row holding widgets.
// Rendering draws each row at its place (no scrolling).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> implements ContainerEventHandler, Renderable, NarratableEntry {
	protected final Minecraft f_93386_; // minecraft
	protected final int f_93387_; // itemHeight
	protected int f_93388_, f_93389_, f_93390_, f_93391_; // width height y0 y1
	private final List<E> entries = new ArrayList<>();

	public ContainerObjectSelectionList(Minecraft mc, int width, int height, int y0, int y1, int itemHeight) {
		this.f_93386_ = mc;
		this.f_93388_ = width;
		this.f_93389_ = height;
		this.f_93390_ = y0;
		this.f_93391_ = y1;
		this.f_93387_ = itemHeight;
	}

	public abstract static class Entry<E extends Entry<E>> implements ContainerEventHandler {
		public abstract void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick); // render

		public abstract List<? extends NarratableEntry> m_142437_(); // narratables
	}

	protected int m_7085_(E entry) { // addEntry
		entries.add(entry);
		return entries.size() - 1;
	}

	@Override
	public List<E> m_6702_() { // children
		return entries;
	}

	public int m_5759_() { // getRowWidth
		return 220;
	}

	protected int m_5756_() { // getScrollbarPosition
		return f_93388_ / 2 + 124;
	}

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render
		int w = m_5759_(), left = f_93388_ / 2 - w / 2;
		for (int i = 0; i < entries.size(); i++) {
			int top = f_93390_ + 4 + i * f_93387_;
			// Hovered is always false, and every row is drawn even outside y0..y1. Minecraft tests
			// the mouse against the row and skips rows outside the list's bounds.
			entries.get(i).m_6311_(g, i, top, left, w, f_93387_ - 4, mouseX, mouseY, false, partialTick);
		}
	}
}
