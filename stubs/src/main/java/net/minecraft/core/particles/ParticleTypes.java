// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod names, registered under their ids when this class loads.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these particle types are registered here; Minecraft registers many more, such as heart and
 * explosion_emitter.
 */
public class ParticleTypes {
	public static final SimpleParticleType f_123744_ = register("flame", new SimpleParticleType(false)); // FLAME
	public static final SimpleParticleType f_123745_ = register("soul_fire_flame", new SimpleParticleType(false)); // SOUL_FIRE_FLAME
	public static final SimpleParticleType f_123746_ = register("soul", new SimpleParticleType(false)); // SOUL
	public static final SimpleParticleType f_123747_ = register("flash", new SimpleParticleType(false)); // FLASH
	public static final SimpleParticleType f_123755_ = register("large_smoke", new SimpleParticleType(false)); // LARGE_SMOKE
	public static final SimpleParticleType f_123758_ = register("note", new SimpleParticleType(false)); // NOTE
	public static final SimpleParticleType f_123759_ = register("poof", new SimpleParticleType(false)); // POOF
	public static final SimpleParticleType f_123760_ = register("portal", new SimpleParticleType(false)); // PORTAL
	public static final SimpleParticleType f_123762_ = register("smoke", new SimpleParticleType(false)); // SMOKE
	public static final SimpleParticleType f_123765_ = register("squid_ink", new SimpleParticleType(false)); // SQUID_INK
	public static final SimpleParticleType f_123766_ = register("sweep_attack", new SimpleParticleType(false)); // SWEEP_ATTACK
	public static final SimpleParticleType f_123769_ = register("splash", new SimpleParticleType(false)); // SPLASH
	public static final SimpleParticleType f_123771_ = register("witch", new SimpleParticleType(false)); // WITCH
	public static final SimpleParticleType f_123772_ = register("bubble_pop", new SimpleParticleType(false)); // BUBBLE_POP
	public static final SimpleParticleType f_123774_ = register("bubble_column_up", new SimpleParticleType(false)); // BUBBLE_COLUMN_UP
	public static final SimpleParticleType f_123777_ = register("campfire_cosy_smoke", new SimpleParticleType(false)); // CAMPFIRE_COSY_SMOKE
	public static final SimpleParticleType f_123783_ = register("ash", new SimpleParticleType(false)); // ASH
	public static final SimpleParticleType f_123784_ = register("crimson_spore", new SimpleParticleType(false)); // CRIMSON_SPORE
	public static final SimpleParticleType f_123787_ = register("falling_obsidian_tear", new SimpleParticleType(false)); // FALLING_OBSIDIAN_TEAR
	public static final SimpleParticleType f_123790_ = register("white_ash", new SimpleParticleType(false)); // WHITE_ASH
	public static final SimpleParticleType f_123792_ = register("angry_villager", new SimpleParticleType(false)); // ANGRY_VILLAGER
	public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false)); // BLOCK
	public static final SimpleParticleType f_123795_ = register("bubble", new SimpleParticleType(false)); // BUBBLE
	public static final SimpleParticleType f_123796_ = register("cloud", new SimpleParticleType(false)); // CLOUD
	public static final SimpleParticleType f_123798_ = register("damage_indicator", new SimpleParticleType(false)); // DAMAGE_INDICATOR
	public static final SimpleParticleType f_123801_ = register("falling_lava", new SimpleParticleType(false)); // FALLING_LAVA
	public static final SimpleParticleType f_123802_ = register("landing_lava", new SimpleParticleType(false)); // LANDING_LAVA
	public static final SimpleParticleType f_123803_ = register("dripping_water", new SimpleParticleType(false)); // DRIPPING_WATER
	public static final SimpleParticleType f_123804_ = register("falling_water", new SimpleParticleType(false)); // FALLING_WATER
	public static final SimpleParticleType f_123809_ = register("enchant", new SimpleParticleType(false)); // ENCHANT
	public static final SimpleParticleType f_123813_ = register("explosion", new SimpleParticleType(false)); // EXPLOSION
	public static final SimpleParticleType f_123816_ = register("fishing", new SimpleParticleType(false)); // FISHING
	public static final SimpleParticleType f_235898_ = register("sculk_soul", new SimpleParticleType(false)); // SCULK_SOUL
	public static final SimpleParticleType f_235902_ = register("sonic_boom", new SimpleParticleType(false)); // SONIC_BOOM
	public static final SimpleParticleType ANGRY_VILLAGER = f_123792_;
	public static final SimpleParticleType BUBBLE = f_123795_;
	public static final SimpleParticleType CLOUD = f_123796_;
	public static final SimpleParticleType CRIT = register("crit", new SimpleParticleType(false));
	public static final SimpleParticleType ENCHANT = f_123809_;
	public static final SimpleParticleType FALLING_WATER = f_123804_;
	public static final SimpleParticleType GLOW = register("glow", new SimpleParticleType(false));
	public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", new SimpleParticleType(false));
	public static final SimpleParticleType LARGE_SMOKE = f_123755_;
	public static final SimpleParticleType SCULK_SOUL = f_235898_;
	public static final SimpleParticleType SMOKE = f_123762_;
	public static final SimpleParticleType SONIC_BOOM = f_235902_;
	public static final SimpleParticleType SOUL = f_123746_;
	public static final SimpleParticleType SOUL_FIRE_FLAME = f_123745_;
	public static final SimpleParticleType SPLASH = f_123769_;
	/**
	 * DUST is package-private here, while Minecraft's ParticleTypes.DUST is public.
	 */
	static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false));

	private static <T extends ParticleType<?>> T register(String id, T type) {
		return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, type);
	}
}
