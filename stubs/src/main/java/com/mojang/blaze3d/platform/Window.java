// Stand-in for Minecraft's Window: a fixed 854x480 window at gui scale 2.
package com.mojang.blaze3d.platform;

public class Window {
	private final int width = 854, height = 480;
	private final double guiScale = 2;

	public int m_85445_() { // getGuiScaledWidth
		return (int) Math.ceil(width / guiScale);
	}

	public int m_85446_() { // getGuiScaledHeight
		return (int) Math.ceil(height / guiScale);
	}

	public int getGuiScaledWidth() {
		return m_85445_();
	}

	public int getGuiScaledHeight() {
		return m_85446_();
	}
}
