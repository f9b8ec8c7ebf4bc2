// Stand-in for Minecraft's chat Component. There are no language files, so translatable text reads as its key
// (with its arguments after it). The Serializer writes and reads the JSON text form (text, translate, with, extra).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.*;

public interface Component extends FormattedText {
	default String m_130668_() { // getString
		return getString();
	}

	static MutableComponent m_237113_(String text) { // literal
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent literal(String text) { return m_237113_(text); }

	static MutableComponent m_237115_(String key) { // translatable
		return new MutableComponent(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key) { return m_237115_(key); }

	class Serializer {
		public static String m_130703_(Component component) { // toJson
			return toTree(component).toString();
		}

		public static String toJson(Component component) { return m_130703_(component); }

		public static MutableComponent m_130701_(String json) { // fromJson
			return json == null ? null : fromTree(JsonParser.parseString(json));
		}

		private static JsonElement toTree(Component component) {
			JsonObject o = new JsonObject();
			if (!(component instanceof MutableComponent c)) {
				o.addProperty("text", component.getString());
				return o;
			}
			if (c.key != null) {
				o.addProperty("translate", c.key);
				if (c.args.length > 0) {
					JsonArray with = new JsonArray();
					for (Object a : c.args)
						with.add(a instanceof Component ac ? toTree(ac) : new JsonPrimitive(String.valueOf(a)));
					o.add("with", with);
				}
			} else
				o.addProperty("text", c.text);
			if (!c.siblings.isEmpty()) {
				JsonArray extra = new JsonArray();
				c.siblings.forEach(s -> extra.add(toTree(s)));
				o.add("extra", extra);
			}
			return o;
		}

		private static MutableComponent fromTree(JsonElement e) {
			if (e.isJsonPrimitive())
				return m_237113_(e.getAsString());
			if (e.isJsonArray()) {
				MutableComponent first = null;
				for (JsonElement part : e.getAsJsonArray()) {
					MutableComponent c = fromTree(part);
					if (first == null)
						first = c;
					else
						first.siblings.add(c);
				}
				// An empty array gives an empty literal here, while Minecraft's serializer throws
				// a JsonParseException for it.
				return first == null ? m_237113_("") : first;
			}
			JsonObject o = e.getAsJsonObject();
			MutableComponent c;
			if (o.has("translate")) {
				List<Object> args = new ArrayList<>();
				if (o.has("with"))
					for (JsonElement a : o.getAsJsonArray("with"))
						args.add(fromTree(a));
				c = new MutableComponent(null, o.get("translate").getAsString(), args.toArray());
			} else
				c = m_237113_(o.has("text") ? o.get("text").getAsString() : "");
			if (o.has("extra"))
				for (JsonElement s : o.getAsJsonArray("extra"))
					c.siblings.add(fromTree(s));
			return c;
		}
	}
}
