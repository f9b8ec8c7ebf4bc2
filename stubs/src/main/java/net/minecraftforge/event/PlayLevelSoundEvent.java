// Stand-in for Forge's PlayLevelSoundEvent: fired when a sound is played in a level, at an entity or at a
// position; cancelling it keeps the sound from playing.
package net.minecraftforge.event;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class PlayLevelSoundEvent extends Event {
	private final Level level;
	private final Holder<SoundEvent> sound;
	private final SoundSource source;
	private final float volume, pitch;

	public PlayLevelSoundEvent(Level level, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
		this.level = level;
		this.sound = sound;
		this.source = source;
		this.volume = volume;
		this.pitch = pitch;
	}

	public Level getLevel() {
		return level;
	}

	public Holder<SoundEvent> getSound() {
		return sound;
	}

	public SoundSource getSource() {
		return source;
	}

	/**
	 * Always the volume passed to the constructor, and getNewPitch the pitch, since nothing here
	 * can change them; Forge lets handlers set a new volume and pitch.
	 */
	public float getNewVolume() {
		return volume;
	}

	public float getNewPitch() {
		return pitch;
	}

	public static class AtEntity extends PlayLevelSoundEvent {
		private final Entity entity;

		public AtEntity(Entity entity, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
			super(entity.m_9236_(), sound, source, volume, pitch);
			this.entity = entity;
		}

		public Entity getEntity() {
			return entity;
		}
	}

	public static class AtPosition extends PlayLevelSoundEvent {
		private final Vec3 position;

		public AtPosition(Level level, Vec3 position, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
			super(level, sound, source, volume, pitch);
			this.position = position;
		}

		public Vec3 getPosition() {
			return position;
		}
	}
}
