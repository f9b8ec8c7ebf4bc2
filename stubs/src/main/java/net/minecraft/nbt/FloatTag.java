// Stand-in for Minecraft's FloatTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
	private final float data;

	FloatTag(float data) {
		this.data = data;
	}

	/**
	 * Always a new tag, unlike Minecraft's shared zero tag.
	 */
	public static FloatTag valueOf(float v) {
		return new FloatTag(v);
	}

	public float value() {
		return data;
	}

	@Override
	public Number getAsNumber() {
		return data;
	}

	@Override
	public byte getId() {
		return TAG_FLOAT;
	}

	@Override
	public Tag m_6426_() {
		return this;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeFloat(data);
	}
}
