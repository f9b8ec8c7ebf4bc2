// Stand-in for Minecraft's vanilla effects (the ones the mod gives), registered under their ids.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these ten vanilla effects are registered by this class; the game registers every vanilla
 * effect.
 */
public class MobEffects {
	public static final MobEffect f_19596_ = register("speed", MobEffectCategory.BENEFICIAL, 3402751); // MOVEMENT_SPEED
	public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL, 9154528); // MOVEMENT_SLOWDOWN
	public static final MobEffect f_19599_ = register("mining_fatigue", MobEffectCategory.HARMFUL, 4866583); // DIG_SLOWDOWN
	public static final MobEffect f_19603_ = register("jump_boost", MobEffectCategory.BENEFICIAL, 16646020); // JUMP
	public static final MobEffect f_19605_ = register("regeneration", MobEffectCategory.BENEFICIAL, 13458603); // REGENERATION
	public static final MobEffect f_19606_ = register("resistance", MobEffectCategory.BENEFICIAL, 9520880); // DAMAGE_RESISTANCE
	public static final MobEffect f_19610_ = register("blindness", MobEffectCategory.HARMFUL, 2039587); // BLINDNESS
	public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL, 4738376); // WEAKNESS
	public static final MobEffect f_19593_ = register("dolphins_grace", MobEffectCategory.BENEFICIAL, 8954814); // DOLPHINS_GRACE
	public static final MobEffect f_216964_ = register("darkness", MobEffectCategory.HARMFUL, 2696993); // DARKNESS
	public static final MobEffect BLINDNESS = f_19610_;
	public static final MobEffect REGENERATION = f_19605_;
	public static final MobEffect DARKNESS = f_216964_;

	private static MobEffect register(String id, MobEffectCategory category, int color) {
		return Registry.register(BuiltInRegistries.MOB_EFFECT, id, new MobEffect(category, color));
	}
}
