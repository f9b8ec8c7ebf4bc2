// Stand-in for Minecraft's FormattedCharSequence: a styled piece of text; toString() is the text.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
	static FormattedCharSequence m_13714_(String text, Style style) { // forward
		return new FormattedCharSequence() {
			@Override
			public String toString() {
				return text;
			}
		};
	}
}
