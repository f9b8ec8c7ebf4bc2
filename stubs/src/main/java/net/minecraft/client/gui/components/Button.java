// Stand-in for Minecraft's Button and its builder; pressing runs the OnPress given to it.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
	@FunctionalInterface
	public interface OnPress {
		void m_93750_(Button button); // onPress
	}

	protected final OnPress f_93717_; // onPress

	/**
	 * Minecraft's constructor also takes a narration supplier. Here it is left out and no
	 * narration is built.
	 */
	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.f_93717_ = onPress;
	}

	@Override
	protected void onPress() {
		f_93717_.m_93750_(this);
	}

	public static Builder m_253074_(Component message, OnPress onPress) { // builder
		return new Builder(message, onPress);
	}

	public static Builder builder(Component message, OnPress onPress) {
		return m_253074_(message, onPress);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x, y, width = 150, height = 20;

		public Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder m_252794_(int x, int y) { // pos
			this.x = x;
			this.y = y;
			return this;
		}

		public Builder m_252780_(int width) { // width
			this.width = width;
			return this;
		}

		public Builder m_253046_(int width, int height) { // size
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder m_252987_(int x, int y, int width, int height) { // bounds
			return m_252794_(x, y).m_253046_(width, height);
		}

		public Builder bounds(int x, int y, int width, int height) {
			return m_252987_(x, y, width, height);
		}

		public Button m_253136_() { // build
			return new Button(x, y, width, height, message, onPress);
		}

		public Button build() {
			return m_253136_();
		}
	}
}
