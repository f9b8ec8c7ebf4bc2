// Stand-in for Minecraft's numeric NBT tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	public abstract Number getAsNumber();

	/**
	 * Plain numbers such as 1 or 1.0, without Minecraft's SNBT suffixes like 1b or 1.0d.
	 */
	@Override
	public String toString() {
		return String.valueOf(getAsNumber());
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
	}

	@Override
	public int hashCode() {
		return getAsNumber().hashCode();
	}
}
