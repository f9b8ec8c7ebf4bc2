// Stand-in for Minecraft's default attributes: the vanilla values per entity type, plus what mods put in through
// Forge's EntityAttributeCreationEvent. A type without any gets the plain living set.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;

public class DefaultAttributes {
	private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
	private static final AttributeSupplier LIVING = LivingEntity.m_21183_().m_22265_();

	static {
		// Only the types below get entries, far fewer than Minecraft's table. Where one builder
		// sets an attribute twice, the later value wins, since the builder's map replaces it.
		Attribute hp = Attributes.f_22276_, speed = Attributes.f_22279_, dmg = Attributes.f_22281_, follow = Attributes.f_22277_, kb = Attributes.f_22278_;
		put(EntityType.f_20532_, Player.m_36340_().m_22265_());
		put(EntityType.f_20501_, Monster.m_33035_().m_22268_(follow, 35).m_22268_(speed, 0.23).m_22268_(dmg, 3).m_22268_(Attributes.f_22284_, 2).m_22266_(Attributes.f_22287_).m_22265_());
		put(EntityType.f_20524_, Monster.m_33035_().m_22268_(speed, 0.25).m_22265_());
		put(EntityType.f_20558_, Monster.m_33035_().m_22268_(speed, 0.25).m_22265_());
		put(EntityType.f_20479_, Spider.m_33815_().m_22265_());
		put(EntityType.f_20554_, Spider.m_33815_().m_22268_(hp, 12).m_22265_());
		put(EntityType.f_20566_, Monster.m_33035_().m_22268_(hp, 40).m_22268_(speed, 0.3).m_22268_(dmg, 7).m_22268_(follow, 64).m_22265_());
		put(EntityType.f_20492_, Mob.m_21552_().m_22268_(speed, 0.5).m_22268_(follow, 48).m_22265_());
		put(EntityType.f_20494_, Mob.m_21552_().m_22265_());
		put(EntityType.f_20557_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(speed, 0.2).m_22265_());
		put(EntityType.f_20510_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(speed, 0.25).m_22265_());
		put(EntityType.f_20520_, Mob.m_21552_().m_22268_(hp, 8).m_22268_(speed, 0.23).m_22265_());
		put(EntityType.f_20555_, Mob.m_21552_().m_22268_(hp, 4).m_22268_(speed, 0.25).m_22265_());
		put(EntityType.f_20499_, Mob.m_21552_().m_22268_(speed, 0.3).m_22268_(hp, 8).m_22268_(dmg, 2).m_22265_());
		put(EntityType.f_20553_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(speed, 0.3).m_22268_(dmg, 3).m_22265_());
		put(EntityType.f_20508_, Mob.m_21552_().m_22268_(hp, 6).m_22268_(Attributes.f_22280_, 0.4).m_22268_(speed, 0.2).m_22265_());
		put(EntityType.BAT, Mob.m_21552_().m_22268_(hp, 6).m_22265_());
		put(EntityType.f_20457_, Mob.m_21552_().m_22266_(Attributes.f_22288_).m_22268_(hp, 53).m_22268_(speed, 0.225).m_22265_());
		put(EntityType.LLAMA, Mob.m_21552_().m_22266_(Attributes.f_22288_).m_22268_(hp, 53).m_22268_(speed, 0.175).m_22268_(follow, 40).m_22265_());
		put(EntityType.f_20460_, Mob.m_21552_().m_22268_(hp, 100).m_22268_(speed, 0.25).m_22268_(kb, 1).m_22268_(dmg, 15).m_22265_());
		put(EntityType.f_147035_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(speed, 0.2).m_22268_(dmg, 2).m_22265_());
		put(EntityType.f_20480_, Mob.m_21552_().m_22268_(hp, 10).m_22265_());
		put(EntityType.f_20519_, Mob.m_21552_().m_22268_(hp, 3).m_22265_());
		put(EntityType.f_20513_, Monster.m_33035_().m_22268_(speed, 0.35).m_22268_(hp, 24).m_22268_(dmg, 5).m_22268_(follow, 32).m_22265_());
		put(EntityType.f_20568_, Monster.m_33035_().m_22268_(speed, 0.5).m_22268_(follow, 12).m_22268_(hp, 24).m_22265_());
		put(EntityType.f_20493_, Monster.m_33035_().m_22268_(speed, 0.35).m_22268_(follow, 12).m_22268_(hp, 24).m_22268_(dmg, 5).m_22265_());
		put(EntityType.f_20459_, Monster.m_33035_().m_22268_(speed, 0.5).m_22268_(follow, 18).m_22268_(hp, 32).m_22265_());
		put(EntityType.f_20518_, Monster.m_33035_().m_22268_(hp, 100).m_22268_(speed, 0.3).m_22268_(kb, 0.75).m_22268_(dmg, 12).m_22268_(Attributes.f_22282_, 1.5).m_22268_(follow, 32).m_22265_());
		put(EntityType.f_20491_, Monster.m_33035_().m_22268_(hp, 14).m_22268_(dmg, 4).m_22265_());
		put(EntityType.f_20511_, Monster.m_33035_().m_22268_(hp, 16).m_22268_(speed, 0.35).m_22268_(dmg, 5).m_22265_());
		put(EntityType.f_20482_, Mob.m_21552_().m_22268_(speed, 0.175).m_22268_(follow, 16).m_22265_());
		put(EntityType.f_20456_, Monster.m_33035_().m_22268_(hp, 40).m_22268_(speed, 0.3).m_22268_(kb, 0.6).m_22268_(Attributes.f_22282_, 1).m_22268_(dmg, 6).m_22265_());
		put(EntityType.f_20452_, Mob.m_21552_().m_22268_(speed, 0.3).m_22268_(hp, 10).m_22268_(follow, 32).m_22268_(dmg, 2).m_22265_());
		put(EntityType.f_20517_, Mob.m_21552_().m_22268_(hp, 3).m_22268_(speed, 0.3).m_22265_());
		put(EntityType.f_20550_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(Attributes.f_22280_, 0.6).m_22268_(speed, 0.3).m_22268_(dmg, 2).m_22268_(follow, 48).m_22265_());
		put(EntityType.f_20507_, Mob.m_21552_().m_22268_(speed, 0.15).m_22268_(dmg, 6).m_22265_());
		put(EntityType.f_20505_, Mob.m_21552_().m_22268_(hp, 10).m_22268_(speed, 0.3).m_22268_(dmg, 3).m_22265_());
		put(EntityType.f_20514_, Mob.m_21552_().m_22268_(hp, 30).m_22268_(follow, 20).m_22268_(speed, 0.25).m_22268_(dmg, 6).m_22265_());
		put(EntityType.f_147039_, Mob.m_21552_().m_22268_(hp, 14).m_22268_(speed, 1).m_22268_(dmg, 2).m_22265_());
		put(EntityType.f_217012_, Mob.m_21552_().m_22268_(speed, 1).m_22268_(hp, 10).m_22268_(dmg, 10).m_22265_());
		put(EntityType.f_217014_, Mob.m_21552_().m_22268_(hp, 20).m_22268_(Attributes.f_22280_, 0.1).m_22268_(speed, 0.1).m_22268_(dmg, 2).m_22268_(follow, 48).m_22265_());
		put(EntityType.ARMOR_STAND, LIVING);
	}

	/** Forge's EntityAttributeCreationEvent stores the mod's suppliers through this. */
	public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
		SUPPLIERS.put(type, supplier);
	}

	/**
	 * Minecraft's lookup gives null for a type with no supplier. This stub falls back to the
	 * living set instead, so an entity whose type was never registered still gets attributes here.
	 */
	public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { // getSupplier
		return SUPPLIERS.getOrDefault(type, LIVING);
	}

	public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
		return m_22297_(type);
	}

	public static boolean m_22301_(EntityType<?> type) { // hasSupplier
		return SUPPLIERS.containsKey(type);
	}
}
