// Stand-in for Minecraft's GuiGraphics: nothing is drawn; each call is kept as a line ("text ...", "fill ...",
// "blit ...", "button [...]") so the host can print a screen's text and tests can read HUD draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final List<String> draws = new ArrayList<>();
	private final List<String> texts = new ArrayList<>();

	public PoseStack m_280168_() { // pose
		return pose;
	}

	/** Every draw call, in order. */
	public List<String> draws() {
		return draws;
	}

	/** The text and button labels drawn, in order ("[label]" for a button). */
	public List<String> texts() {
		return texts;
	}

	/**
	 * Only the translation column of the pose is added to recorded positions. Minecraft applies
	 * the full matrix, so scale and rotation on the pose stack have no effect here.
	 */
	private int ox() {
		return (int) pose.pose().m30();
	}

	private int oy() {
		return (int) pose.pose().m31();
	}

	public void text(String s, int x, int y) {
		s = s.replaceAll("\u00a7.", "");
		texts.add(s);
		draws.add("text \"" + s + "\" @" + (x + ox()) + "," + (y + oy()));
	}

	public void widget(AbstractWidget w) {
		String s = "[" + w.label().replaceAll("\u00a7.", "") + "]";
		texts.add(s);
		draws.add("button " + s + " @" + (w.m_252754_() + ox()) + "," + (w.m_252907_() + oy()));
	}

	public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) { // drawString
		text(s, x, y);
		return x + font.m_92895_(s);
	}

	public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { // drawString
		return m_280056_(font, c.getString(), x, y, color, shadow);
	}

	public int m_280430_(Font font, Component c, int x, int y, int color) { // drawString
		return m_280056_(font, c.getString(), x, y, color, true);
	}

	public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
		return m_280056_(font, s, x, y, color, shadow);
	}

	public int drawString(Font font, Component c, int x, int y, int color, boolean shadow) {
		return m_280614_(font, c, x, y, color, shadow);
	}

	public void m_280653_(Font font, Component c, int x, int y, int color) { // drawCenteredString
		drawCenteredString(font, c.getString(), x, y, color);
	}

	public void drawCenteredString(Font font, Component c, int x, int y, int color) {
		drawCenteredString(font, c.getString(), x, y, color);
	}

	public void drawCenteredString(Font font, String s, int x, int y, int color) {
		text(s, x - font.m_92895_(s) / 2, y);
	}

	public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
		draws.add(String.format("fill %d,%d,%d,%d #%08X", x1 + ox(), y1 + oy(), x2 + ox(), y2 + oy(), color));
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		m_280509_(x1, y1, x2, y2, color);
	}

	public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
		m_280163_(texture, x, y, u, v, w, h, texW, texH);
	}

	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { // blit
		draws.add("blit " + texture + " @" + (x + ox()) + "," + (y + oy()) + " " + w + "x" + h);
	}

	/**
	 * The body is empty, so later draws are recorded unclipped. Minecraft clips them to this
	 * rectangle until disableScissor.
	 */
	public void m_280588_(int x1, int y1, int x2, int y2) { // enableScissor
	}

	public void m_280618_() { // disableScissor
	}

	/**
	 * The font, x and y are ignored and only each line is recorded. Minecraft draws a tooltip box
	 * placed near the given point.
	 */
	public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) { // renderTooltip
		for (FormattedCharSequence line : lines)
			draws.add("tooltip \"" + line + "\"");
	}
}
