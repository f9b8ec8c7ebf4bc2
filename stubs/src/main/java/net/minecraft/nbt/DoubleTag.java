// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
	private final double data;

	DoubleTag(double data) {
		this.data = data;
	}

	/**
	 * Always a new tag, unlike Minecraft's shared zero tag.
	 */
	public static DoubleTag valueOf(double v) {
		return new DoubleTag(v);
	}

	public double value() {
		return data;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public byte getId() {
		return TAG_DOUBLE;
	}

	@Override
	public Tag m_6426_() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeDouble(data);
	}
}
