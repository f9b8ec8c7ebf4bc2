// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
	private final long data;

	LongTag(long data) {
		this.data = data;
	}

	/**
	 * Always builds a new object, unlike Minecraft, which returns cached instances for small
	 * values.
	 */
	public static LongTag valueOf(long v) {
		return new LongTag(v);
	}

	public long value() {
		return data;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public byte getId() {
		return TAG_LONG;
	}

	@Override
	public Tag m_6426_() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeLong(data);
	}
}
