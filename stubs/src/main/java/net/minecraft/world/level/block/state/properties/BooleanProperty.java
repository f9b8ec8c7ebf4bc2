// Stand-in for Minecraft's boolean block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
	protected BooleanProperty(String name) {
		super(name, Boolean.class);
	}

	public static BooleanProperty create(String name) {
		return new BooleanProperty(name);
	}

	@Override
	public Collection<Boolean> getPossibleValues() {
		// Minecraft returns an ImmutableSet here; this stub returns a List.
		return List.of(true, false);
	}

	@Override
	public String getName(Boolean value) {
		return value.toString();
	}
}
