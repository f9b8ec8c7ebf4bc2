// Stand-in for Minecraft's SignText: one side of a sign, four lines of text (immutable; setMessage gives a copy),
// kept in NBT as {messages: [json, json, json, json], color, has_glowing_text}.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public class SignText {
	private final Component[] messages;
	private final String color;
	private final boolean glowing;

	public SignText() {
		this(new Component[] {Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_("")}, "black", false);
	}

	private SignText(Component[] messages, String color, boolean glowing) {
		this.messages = messages;
		this.color = color;
		this.glowing = glowing;
	}

	public Component m_277138_(int line, boolean filtered) { // getMessage
		return messages[line];
	}

	public SignText setMessage(int line, Component text) {
		Component[] copy = Arrays.copyOf(messages, 4);
		copy[line] = text;
		return new SignText(copy, color, glowing);
	}

	CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		ListTag list = new ListTag();
		for (Component c : messages)
			list.add(StringTag.m_129297_(Component.Serializer.m_130703_(c)));
		tag.m_128365_("messages", list);
		tag.m_128359_("color", color);
		tag.m_128379_("has_glowing_text", glowing);
		return tag;
	}

	static SignText load(CompoundTag tag) {
		Component[] lines = new SignText().messages;
		ListTag list = tag.m_128437_("messages", Tag.TAG_STRING);
		for (int i = 0; i < Math.min(4, list.size()); i++)
			lines[i] = parse(list.get(i).getAsString());
		return new SignText(lines, tag.m_128441_("color") ? tag.m_128461_("color") : "black", tag.m_128471_("has_glowing_text"));
	}

	/** A line from its JSON text (plain text that is not JSON counts as literal). */
	static Component parse(String json) {
		try {
			Component c = Component.Serializer.m_130701_(json);
			return c != null ? c : Component.m_237113_("");
		} catch (RuntimeException e) {
			return Component.m_237113_(json);
		}
	}
}
