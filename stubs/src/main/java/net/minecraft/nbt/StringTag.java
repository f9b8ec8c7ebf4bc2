// Stand-in for Minecraft's string NBT tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
	private final String data;

	/**
	 * Accepts null, unlike Minecraft's StringTag, which rejects a null string with a
	 * NullPointerException.
	 */
	private StringTag(String data) {
		this.data = data;
	}

	public static StringTag m_129297_(String v) { // valueOf
		return new StringTag(v);
	}

	public static StringTag valueOf(String v) {
		return m_129297_(v);
	}

	@Override
	public String getAsString() {
		return data;
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public Tag m_6426_() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeUTF(data);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag s && s.data.equals(data);
	}

	@Override
	public int hashCode() {
		return data.hashCode();
	}

	@Override
	public String toString() {
		return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
