// Stand-in for Minecraft's NBT tag: each kind writes and reads itself in the binary NBT layout.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
	byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11,
			TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

	byte getId();

	Tag m_6426_(); // copy

	void write(DataOutput out) throws IOException;

	/**
	 * Id 0 throws here, while Minecraft's reader returns an EndTag for it.
	 */
	static Tag read(byte id, DataInput in) throws IOException {
		return switch (id) {
			case TAG_BYTE -> ByteTag.valueOf(in.readByte());
			case TAG_SHORT -> ShortTag.valueOf(in.readShort());
			case TAG_INT -> IntTag.valueOf(in.readInt());
			case TAG_LONG -> LongTag.valueOf(in.readLong());
			case TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
			case TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
			case TAG_BYTE_ARRAY -> {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				yield new ByteArrayTag(b);
			}
			case TAG_STRING -> StringTag.m_129297_(in.readUTF());
			case TAG_LIST -> ListTag.read(in);
			case TAG_COMPOUND -> CompoundTag.read(in);
			case TAG_INT_ARRAY -> {
				int[] a = new int[in.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = in.readInt();
				yield new IntArrayTag(a);
			}
			case TAG_LONG_ARRAY -> {
				long[] a = new long[in.readInt()];
				for (int i = 0; i < a.length; i++)
					a[i] = in.readLong();
				yield new LongArrayTag(a);
			}
			default -> throw new IOException("Unknown tag type " + id);
		};
	}

	/**
	 * Returns toString, this stub's own text form, where Minecraft's default builds SNBT.
	 */
	default String getAsString() {
		return toString();
	}
}
