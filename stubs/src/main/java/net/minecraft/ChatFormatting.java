// Stand-in for Minecraft's ChatFormatting (the mod only strips formatting codes from text).
package net.minecraft;

public enum ChatFormatting {
	;

	public static String m_126649_(String text) { // stripFormatting
		return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
	}
}
