// Stand-in for Minecraft's EditBox: a text field holding its value (cut to the max length).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void m_94199_(int max) { // setMaxLength
		maxLength = max;
		if (value.length() > max)
			value = value.substring(0, max);
	}

	public void m_94144_(String v) { // setValue
		value = v.length() > maxLength ? v.substring(0, maxLength) : v;
	}

	public String m_94155_() { // getValue
		return value;
	}

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		if (f_93624_)
			g.text("<" + label() + ": " + value + ">", m_252754_(), m_252907_());
	}
}
