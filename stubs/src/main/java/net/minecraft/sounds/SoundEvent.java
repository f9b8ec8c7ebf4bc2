// Stand-in for Minecraft's SoundEvent: an id (no audio).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only an id, while Minecraft's sound events also carry a hearing range.
 */
public class SoundEvent {
	private final ResourceLocation location;

	private SoundEvent(ResourceLocation location) {
		this.location = location;
	}

	public static SoundEvent m_262824_(ResourceLocation location) { // createVariableRangeEvent
		return new SoundEvent(location);
	}

	public ResourceLocation m_11660_() { // getLocation
		return location;
	}

	public ResourceLocation getLocation() { return m_11660_(); }

	@Override
	public String toString() {
		return location.toString();
	}
}
