// Stand-in for Minecraft's text Style (formatting is not kept: only the empty style exists).
package net.minecraft.network.chat;

public final class Style {
	public static final Style f_131099_ = new Style(); // EMPTY

	private Style() {
	}
}
