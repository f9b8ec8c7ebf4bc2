// Stand-in for Minecraft's OptionInstance: one option value with its name.
package net.minecraft.client;

public class OptionInstance<T> {
	private final String name;
	private T value;

	public OptionInstance(String name, T initial) {
		this.name = name;
		this.value = initial;
	}

	public T m_231551_() { // get
		return value;
	}

	public void m_231514_(T v) { // set
		value = v;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
