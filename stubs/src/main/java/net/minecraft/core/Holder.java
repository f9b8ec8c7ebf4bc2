// Stand-in for Minecraft's registry holder: a value, and for a registered one its key. Tag membership is the TagKey's.
package net.minecraft.core;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> extends Supplier<T> {
	T m_203334_(); // value

	default T value() { return m_203334_(); }

	@Override
	default T get() { return m_203334_(); }

	default boolean m_203656_(TagKey<T> tag) { // is
		return tag.contains(m_203334_());
	}

	static <T> Holder<T> direct(T value) {
		return () -> value;
	}

	static <T> Holder<T> m_205709_(T value) { // direct
		return direct(value);
	}

	class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private final T value;

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		public ResourceKey<T> m_205785_() { // key
			return key;
		}

		public ResourceKey<T> key() { return m_205785_(); }

		@Override
		public T m_203334_() {
			return value;
		}

		@Override
		public String toString() {
			return "Reference{" + key.location() + "}";
		}
	}
}
