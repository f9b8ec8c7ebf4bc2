// Stand-in for Forge's ForgeSoundType: a block sound type whose sounds are looked up when asked (they may be
// registered after the block); the sounds the game asks for are break, step and hit.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.SoundType;

public class ForgeSoundType extends SoundType {
	private final Supplier<SoundEvent> breakSound, stepSound, hitSound;

	public ForgeSoundType(float volume, float pitch, Supplier<SoundEvent> breakSound, Supplier<SoundEvent> stepSound, Supplier<SoundEvent> placeSound, Supplier<SoundEvent> hitSound, Supplier<SoundEvent> fallSound) {
		super(volume, pitch, null, null, null, null, null);
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.hitSound = hitSound;
	}

	@Override
	public SoundEvent m_56775_() { // getBreakSound
		return breakSound.get();
	}

	@Override
	public SoundEvent m_56776_() { // getStepSound
		return stepSound.get();
	}

	@Override
	public SoundEvent m_56778_() { // getHitSound
		return hitSound.get();
	}
}
