// Stand-in for Minecraft's vanilla attributes with their defaults and ranges.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
	public static final Attribute f_22276_ = make("generic.max_health", 20, 1, 1024); // MAX_HEALTH
	public static final Attribute f_22277_ = make("generic.follow_range", 32, 0, 2048); // FOLLOW_RANGE
	public static final Attribute f_22278_ = make("generic.knockback_resistance", 0, 0, 1); // KNOCKBACK_RESISTANCE
	public static final Attribute f_22279_ = make("generic.movement_speed", 0.7, 0, 1024); // MOVEMENT_SPEED
	public static final Attribute f_22280_ = make("generic.flying_speed", 0.4, 0, 1024); // FLYING_SPEED
	public static final Attribute f_22281_ = make("generic.attack_damage", 2, 0, 2048); // ATTACK_DAMAGE
	public static final Attribute f_22282_ = make("generic.attack_knockback", 0, 0, 5); // ATTACK_KNOCKBACK
	public static final Attribute f_22283_ = make("generic.attack_speed", 4, 0, 1024); // ATTACK_SPEED
	public static final Attribute f_22284_ = make("generic.armor", 0, 0, 30); // ARMOR
	public static final Attribute f_22285_ = make("generic.armor_toughness", 0, 0, 20); // ARMOR_TOUGHNESS
	public static final Attribute f_22286_ = make("generic.luck", 0, -1024, 1024); // LUCK
	public static final Attribute f_22287_ = make("zombie.spawn_reinforcements", 0, 0, 1); // SPAWN_REINFORCEMENTS_CHANCE
	public static final Attribute f_22288_ = make("horse.jump_strength", 0.7, 0, 2); // JUMP_STRENGTH
	public static final Attribute MAX_HEALTH = f_22276_;
	public static final Attribute FOLLOW_RANGE = f_22277_;
	public static final Attribute MOVEMENT_SPEED = f_22279_;
	public static final Attribute ATTACK_DAMAGE = f_22281_;

	/**
	 * Builds a plain, unregistered attribute with no client-sync flag, unlike Minecraft's, whose
	 * attributes are registered ranged attributes, some marked syncable.
	 */
	private static Attribute make(String name, double defaultValue, double min, double max) {
		return new Attribute("attribute.name." + name, defaultValue, min, max);
	}
}
