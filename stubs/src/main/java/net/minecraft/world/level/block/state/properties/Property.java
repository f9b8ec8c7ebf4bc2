// Stand-in for Minecraft's block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

/**
 * There is no equals here, so properties compare by identity, unlike Minecraft's class-and-name
 * equality.
 */
public abstract class Property<T extends Comparable<T>> {
	private final String name;
	private final Class<T> clazz;

	protected Property(String name, Class<T> clazz) {
		this.name = name;
		this.clazz = clazz;
	}

	public String m_61708_() { // getName
		return name;
	}

	public String getName() {
		return m_61708_();
	}

	public Class<T> getValueClass() {
		return clazz;
	}

	public abstract Collection<T> getPossibleValues();

	public abstract String getName(T value);

	public Optional<T> m_6215_(String text) { // getValue
		return getPossibleValues().stream().filter(v -> getName(v).equalsIgnoreCase(text)).findFirst();
	}

	@Override
	public String toString() {
		return name;
	}
}
