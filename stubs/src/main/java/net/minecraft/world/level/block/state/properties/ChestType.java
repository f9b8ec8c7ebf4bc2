// Stand-in for Minecraft's ChestType.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
	SINGLE, LEFT, RIGHT;

	@Override
	public String toString() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
