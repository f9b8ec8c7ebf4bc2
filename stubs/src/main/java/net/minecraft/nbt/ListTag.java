// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
	private final List<Tag> list = new ArrayList<>();
	private byte type;

	public ListTag() {
	}

	/**
	 * No byte quota or depth limit here, unlike Minecraft's reader with its NbtAccounter.
	 */
	static ListTag read(DataInput in) throws IOException {
		ListTag l = new ListTag();
		byte type = in.readByte();
		int n = in.readInt();
		for (int i = 0; i < n; i++)
			l.list.add(Tag.read(type, in));
		l.type = n > 0 ? type : 0;
		return l;
	}

	@Override
	public void write(DataOutput out) throws IOException {
		out.writeByte(list.isEmpty() ? TAG_END : type);
		out.writeInt(list.size());
		for (Tag t : list)
			t.write(out);
	}

	@Override
	public byte getId() {
		return TAG_LIST;
	}

	@Override
	public Tag get(int i) {
		return list.get(i);
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public Tag set(int i, Tag t) {
		check(t);
		return list.set(i, t);
	}

	@Override
	public void add(int i, Tag t) {
		check(t);
		list.add(i, t);
	}

	@Override
	public Tag remove(int i) {
		Tag t = list.remove(i);
		if (list.isEmpty())
			type = 0;
		return t;
	}

	private void check(Tag t) {
		if (t.getId() == TAG_END)
			throw new UnsupportedOperationException("Can't add an end tag to a list");
		if (type == 0 || list.isEmpty())
			type = t.getId();
		else if (type != t.getId())
			throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
	}

	public CompoundTag m_128728_(int i) { // getCompound
		return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public CompoundTag getCompound(int i) { return m_128728_(i); }

	@Override
	public ListTag m_6426_() { // copy
		ListTag l = new ListTag();
		for (Tag t : list)
			l.add(t.m_6426_());
		return l;
	}

	/**
	 * Prints like [a, b], not in Minecraft's SNBT list form.
	 */
	@Override
	public String toString() {
		return list.toString();
	}
}
