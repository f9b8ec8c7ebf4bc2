// Stand-in for Minecraft's MutableComponent: literal text or a translation key with arguments, plus appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
	final String text;
	final String key;
	final Object[] args;
	final List<Component> siblings = new ArrayList<>();

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	@Override
	public String getString() {
		// Gives the key plus space-separated arguments; Minecraft fills the arguments into the
		// translation.
		StringBuilder sb = new StringBuilder(key == null ? text : key);
		for (Object a : args)
			sb.append(' ').append(a instanceof Component c ? c.getString() : a);
		for (Component s : siblings)
			sb.append(s.getString());
		return sb.toString();
	}

	@Override
	public String toString() {
		return getString();
	}
}
