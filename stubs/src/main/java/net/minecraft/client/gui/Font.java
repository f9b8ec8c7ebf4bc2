// Stand-in for Minecraft's Font: every character 6 pixels wide (formatting codes take none), lines 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Unlike Minecraft's Font, split gives lines with no style from the text; wrapping "aa bb" at
 * width 20 gives "aa" and "bb".
 */
public class Font {
	public final int f_92710_ = 9; // lineHeight
	public final int lineHeight = f_92710_;

	public int m_92895_(String s) { // width
		return s == null ? 0 : s.replaceAll("\u00a7.", "").length() * 6;
	}

	public int width(String s) {
		return m_92895_(s);
	}

	/** Word-wraps the text to the width. */
	public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) { // split
		List<FormattedCharSequence> out = new ArrayList<>();
		for (String para : text.getString().split("\n")) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
					out.add(FormattedCharSequence.m_13714_(line.toString(), Style.f_131099_));
					line.setLength(0);
				}
				line.append(line.length() > 0 ? " " : "").append(word);
			}
			out.add(FormattedCharSequence.m_13714_(line.toString(), Style.f_131099_));
		}
		return out;
	}
}
