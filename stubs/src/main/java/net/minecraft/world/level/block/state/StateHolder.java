// Stand-in for Minecraft's state holder: a block (or fluid) with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
	protected final O owner;
	private final Map<Property<?>, Comparable<?>> values;
	StateDefinition<O, ?> definition;

	protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T m_61143_(Property<T> property) { // getValue
		Comparable<?> v = values.get(property);
		if (v == null)
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
		return (T) v;
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) { // setValue
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
		if (!property.getPossibleValues().contains(value))
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
		// A new value map is built and passed to the definition for the matching state, where
		// Minecraft looks the neighbour up in a table filled ahead of time.
		Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
		m.put(property, value);
		return (S) definition.state(m);
	}

	public <T extends Comparable<T>> T getValue(Property<T> property) {
		return m_61143_(property);
	}

	public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
		return m_61124_(property, value);
	}

	public boolean hasProperty(Property<?> property) {
		return m_61138_(property);
	}

	public boolean m_61138_(Property<?> property) { // hasProperty
		return values.containsKey(property);
	}

	public Collection<Property<?>> m_61147_() { // getProperties
		return values.keySet();
	}

	public Collection<Property<?>> getProperties() {
		return m_61147_();
	}

	public Map<Property<?>, Comparable<?>> m_61148_() { // getValues
		return values;
	}

	public Map<Property<?>, Comparable<?>> getValues() {
		return values;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(owner));
		if (!values.isEmpty()) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			values.forEach((p, v) -> j.add(p.m_61708_() + "=" + ((Property) p).getName((Comparable) v)));
			sb.append(j);
		}
		return sb.toString();
	}
}
