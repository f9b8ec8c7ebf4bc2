// Stand-in for Minecraft's compound NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.*;

public class CompoundTag implements Tag {
	/**
	 * A LinkedHashMap, so write and toString follow insertion order, while Minecraft's CompoundTag
	 * uses a HashMap, whose order can differ.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	/**
	 * No byte quota or depth limit, unlike Minecraft, which reads through an NbtAccounter that
	 * caps both.
	 */
	static CompoundTag read(DataInput in) throws IOException {
		CompoundTag c = new CompoundTag();
		byte id;
		while ((id = in.readByte()) != TAG_END) {
			String key = in.readUTF();
			c.tags.put(key, Tag.read(id, in));
		}
		return c;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : tags.entrySet()) {
			out.writeByte(e.getValue().getId());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(TAG_END);
	}

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	public Set<String> m_128431_() { // getAllKeys
		return tags.keySet();
	}

	public Set<String> getAllKeys() { return m_128431_(); }

	public boolean m_128456_() { // isEmpty
		return tags.isEmpty();
	}

	public Tag m_128365_(String key, Tag value) { // put
		if (value == null)
			throw new NullPointerException("Invalid null NBT value with key " + key);
		return tags.put(key, value);
	}

	public Tag put(String key, Tag value) { return m_128365_(key, value); }

	public void m_128379_(String key, boolean v) { // putBoolean
		tags.put(key, ByteTag.valueOf((byte) (v ? 1 : 0)));
	}

	public void putBoolean(String key, boolean v) { m_128379_(key, v); }

	public void m_128405_(String key, int v) { // putInt
		tags.put(key, IntTag.valueOf(v));
	}

	public void putInt(String key, int v) { m_128405_(key, v); }

	public void m_128356_(String key, long v) { // putLong
		tags.put(key, LongTag.valueOf(v));
	}

	public void putLong(String key, long v) { m_128356_(key, v); }

	public void m_128350_(String key, float v) { // putFloat
		tags.put(key, FloatTag.valueOf(v));
	}

	public void m_128347_(String key, double v) { // putDouble
		tags.put(key, DoubleTag.valueOf(v));
	}

	public void putDouble(String key, double v) { m_128347_(key, v); }

	public void m_128359_(String key, String v) { // putString
		tags.put(key, StringTag.valueOf(v));
	}

	public void putString(String key, String v) { m_128359_(key, v); }

	public void m_128385_(String key, int[] v) { // putIntArray
		tags.put(key, new IntArrayTag(v));
	}

	public void m_128362_(String key, UUID id) { // putUUID
		tags.put(key, new IntArrayTag(new int[]{(int) (id.getMostSignificantBits() >> 32), (int) id.getMostSignificantBits(), (int) (id.getLeastSignificantBits() >> 32), (int) id.getLeastSignificantBits()}));
	}

	public void putUUID(String key, UUID id) { m_128362_(key, id); }

	public boolean m_128403_(String key) { // hasUUID
		return tags.get(key) instanceof IntArrayTag a && a.getAsArray().length == 4;
	}

	public boolean hasUUID(String key) { return m_128403_(key); }

	public UUID m_128342_(String key) { // getUUID
		int[] a = ((IntArrayTag) tags.get(key)).getAsArray();
		return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
	}

	public UUID getUUID(String key) { return m_128342_(key); }

	public Tag m_128423_(String key) { // get
		return tags.get(key);
	}

	public Tag get(String key) { return m_128423_(key); }

	public boolean m_128441_(String key) { // contains
		return tags.containsKey(key);
	}

	public boolean contains(String key) { return m_128441_(key); }

	public boolean m_128425_(String key, int type) { // contains
		Tag t = tags.get(key);
		if (t == null)
			return false;
		return t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag;
	}

	public boolean contains(String key, int type) { return m_128425_(key, type); }

	/**
	 * Number.intValue and longValue truncate toward zero, so a stored -1.5 gives getInt -1, where
	 * Minecraft's DoubleTag and FloatTag floor it to -2.
	 */
	private Number number(String key) {
		return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
	}

	public boolean m_128471_(String key) { // getBoolean
		return number(key).byteValue() != 0;
	}

	public boolean getBoolean(String key) { return m_128471_(key); }

	public int m_128451_(String key) { // getInt
		return number(key).intValue();
	}

	public int getInt(String key) { return m_128451_(key); }

	public long m_128454_(String key) { // getLong
		return number(key).longValue();
	}

	public long getLong(String key) { return m_128454_(key); }

	public float m_128457_(String key) { // getFloat
		return number(key).floatValue();
	}

	public double m_128459_(String key) { // getDouble
		return number(key).doubleValue();
	}

	public double getDouble(String key) { return m_128459_(key); }

	public String m_128461_(String key) { // getString
		Tag t = tags.get(key);
		return t instanceof StringTag ? t.getAsString() : "";
	}

	public String getString(String key) { return m_128461_(key); }

	public int[] m_128465_(String key) { // getIntArray
		return tags.get(key) instanceof IntArrayTag a ? a.getAsArray() : new int[0];
	}

	public CompoundTag m_128469_(String key) { // getCompound
		return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public CompoundTag getCompound(String key) { return m_128469_(key); }

	public ListTag m_128437_(String key, int type) { // getList
		return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
	}

	public ListTag getList(String key, int type) { return m_128437_(key, type); }

	public void m_128473_(String key) { // remove
		tags.remove(key);
	}

	public void remove(String key) { m_128473_(key); }

	public CompoundTag m_128391_(CompoundTag other) { // merge
		for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
			if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine)
				mine.m_128391_(c);
			else
				tags.put(e.getKey(), e.getValue().m_6426_());
		}
		return this;
	}

	@Override
	public CompoundTag m_6426_() { // copy
		CompoundTag c = new CompoundTag();
		tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag c && c.tags.equals(tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	/**
	 * Keys print unquoted and values in this stub's own forms, where Minecraft prints SNBT and
	 * quotes keys that need it.
	 */
	@Override
	public String toString() {
		StringJoiner j = new StringJoiner(",", "{", "}");
		tags.forEach((k, v) -> j.add(k + ":" + v));
		return j.toString();
	}
}
