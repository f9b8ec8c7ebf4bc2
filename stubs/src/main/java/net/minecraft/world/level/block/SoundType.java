// Stand-in for Minecraft's SoundType: a block's volume, pitch and its break/step/place/hit/fall sounds.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Minecraft's SoundType has no event method and takes its constants from the SoundEvents fields;
 * here event looks an id up and registers it when absent.
 */
public class SoundType {
	static {
		try { // the vanilla sound events are registered first
			Class.forName("net.minecraft.sounds.SoundEvents", true, SoundType.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static final SoundType f_56736_ = of("wood"); // WOOD
	public static final SoundType f_56739_ = of("gravel"); // GRAVEL
	public static final SoundType f_56740_ = of("grass"); // GRASS
	public static final SoundType f_56742_ = of("stone"); // STONE
	public static final SoundType f_56743_ = of("metal"); // METAL
	public static final SoundType f_56744_ = new SoundType(1, 1, event("block.glass.break"), event("block.stone.step"), event("block.stone.place"),
			event("block.stone.hit"), event("block.stone.fall")); // GLASS
	public static final SoundType f_56745_ = of("wool"); // WOOL
	public static final SoundType f_56746_ = of("sand"); // SAND
	public static final SoundType f_56749_ = new SoundType(0.3f, 1, event("block.anvil.break"), event("block.anvil.step"), event("block.anvil.place"),
			event("block.anvil.hit"), event("block.anvil.fall")); // ANVIL
	public static final SoundType f_56762_ = of("lantern"); // LANTERN
	public static final SoundType f_56728_ = of("chain"); // CHAIN
	public static final SoundType f_154663_ = of("copper"); // COPPER
	public static final SoundType f_244244_ = of("nether_wood"); // NETHER_WOOD

	private final float volume, pitch;
	private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

	public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
		this.volume = volume;
		this.pitch = pitch;
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
		this.hitSound = hitSound;
		this.fallSound = fallSound;
	}

	private static SoundType of(String name) {
		String p = "block." + name + ".";
		return new SoundType(1, 1, event(p + "break"), event(p + "step"), event(p + "place"), event(p + "hit"), event(p + "fall"));
	}

	/** The vanilla sound event with this id (from the sound registry; registered there if it is not yet). */
	public static synchronized SoundEvent event(String id) {
		ResourceLocation rl = new ResourceLocation(id);
		SoundEvent e = BuiltInRegistries.SOUND_EVENT.get(rl);
		return e != null ? e : Registry.register(BuiltInRegistries.SOUND_EVENT, rl, SoundEvent.m_262824_(rl));
	}

	public float getVolume() {
		return volume;
	}

	public float m_56774_() { // getPitch
		return pitch;
	}

	public float getPitch() {
		return m_56774_();
	}

	public SoundEvent m_56775_() { // getBreakSound
		return breakSound;
	}

	public SoundEvent m_56776_() { // getStepSound
		return stepSound;
	}

	public SoundEvent getStepSound() {
		return m_56776_();
	}

	public SoundEvent m_56777_() { // getPlaceSound
		return placeSound;
	}

	/**
	 * There is no getter for the fall sound here, though Minecraft's SoundType has one.
	 */
	public SoundEvent m_56778_() { // getHitSound
		return hitSound;
	}
}
