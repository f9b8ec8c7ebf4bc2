/*
 * Makes living entities whose registry key is in the "mca" group immune to harm. Each handler runs
 * the same isMcaEntity check, and does nothing for any other entity. Attack, hurt, damage,
 * knockback and fall events are cancelled for matching entities, and a per-tick handler also
 * clears state on them.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class McaProtectionProcedure {

	private static boolean isMcaEntity(LivingEntity entity) {
		if (entity == null)
			return false;
		// The key is looked up from the entity's m_6095_ value, and a missing key counts as no
		// match.
		ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
		// Putting the literal first keeps a null m_135827_ result from throwing.
		return key != null && "mca".equals(key.m_135827_());
	}

	@SubscribeEvent
	public static void onLivingAttack(LivingAttackEvent event) {
		LivingEntity target = event.getEntity();
		if (!isMcaEntity(target))
			return;
		// Cancelling this earliest event stops the attack before it can become a hurt or damage
		// event.
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLivingHurt(LivingHurtEvent event) {
		LivingEntity target = event.getEntity();
		if (!isMcaEntity(target))
			return;
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		LivingEntity target = event.getEntity();
		if (!isMcaEntity(target))
			return;
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onKnockback(LivingKnockBackEvent event) {
		LivingEntity target = event.getEntity();
		if (!isMcaEntity(target))
			return;
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onFall(LivingFallEvent event) {
		LivingEntity target = event.getEntity();
		if (!isMcaEntity(target))
			return;
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		if (!isMcaEntity(entity))
			return;
		// Remove all effects and fire, and reset the hurt marker
		entity.m_21219_();
		entity.m_20095_();
		try {
			// Any Throwable from this write is caught, so the tick handler never fails.
			entity.f_19864_ = false;
		} catch (Throwable e) {
		}
	}
}
