// Stand-in for Minecraft's AbstractWidget: position, size, message, visible/active flags; drawing records
// its message on the GuiGraphics.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
	private int x, y;
	protected int f_93618_, f_93619_; // width height
	private Component message;
	public boolean f_93623_ = true, f_93624_ = true; // active visible

	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.f_93618_ = width;
		this.f_93619_ = height;
		this.message = message;
	}

	public int m_252754_() { // getX
		return x;
	}

	public int m_252907_() { // getY
		return y;
	}

	public void m_252865_(int v) { // setX
		x = v;
	}

	public void m_253211_(int v) { // setY
		y = v;
	}

	public int m_5711_() { // getWidth
		return f_93618_;
	}

	public int m_93694_() { // getHeight
		return f_93619_;
	}

	public Component m_6035_() { // getMessage
		return message;
	}

	public void m_93666_(Component m) { // setMessage
		message = m;
	}

	/** The text a test names this widget by. */
	public String label() {
		return message == null ? "" : message.getString();
	}

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render
		if (f_93624_)
			g.widget(this);
	}

	/** Pressed by the host's click; false when the widget is hidden or inactive. */
	public boolean press() {
		if (!f_93623_ || !f_93624_)
			return false;
		onPress();
		return true;
	}

	protected void onPress() {
	}
}
