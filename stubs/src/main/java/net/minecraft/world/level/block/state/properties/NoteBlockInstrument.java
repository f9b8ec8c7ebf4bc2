// Stand-in for Minecraft's NoteBlockInstrument: each instrument's sound.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public enum NoteBlockInstrument {
	HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;

	public Holder<SoundEvent> m_263188_() { // getSoundEvent
		SoundEvent event = SoundType.event("block.note_block." + this); // the vanilla sounds are registered by now
		// The sound id is built from the name, and an unregistered id gives a direct holder.
		return BuiltInRegistries.SOUND_EVENT.getHolder(new ResourceLocation("block.note_block." + this)).<Holder<SoundEvent>>map(h -> h).orElseGet(() -> Holder.direct(event));
	}

	@Override
	public String toString() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
