/*
 * An arrow-style projectile that shows as a bow item and, after wounding a living target, removes
 * one arrow from that target's arrow count. The three constructors differ only in the spawn data
 * passed to the base arrow: entity type alone, a position, or a shooting entity.
 */
package net.mcreator.fromthecaves.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The client-only marker strips the ItemSupplier interface outside the client, so getItem exists
 * only where it is rendered.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class PossessedSkEntityProjectile extends AbstractArrow implements ItemSupplier {
	public PossessedSkEntityProjectile(EntityType<? extends PossessedSkEntityProjectile> type, Level world) {
		super(type, world);
	}

	public PossessedSkEntityProjectile(EntityType<? extends PossessedSkEntityProjectile> type, double x, double y, double z, Level world) {
		super(type, x, y, z, world);
	}

	public PossessedSkEntityProjectile(EntityType<? extends PossessedSkEntityProjectile> type, LivingEntity entity, Level world) {
		super(type, entity, world);
	}

	@Override
	protected void doPostHurtEffects(LivingEntity livingEntity) {
		// The base effects run first; the decrement follows, lowering the target's arrow count by
		// one for each hit.
		super.doPostHurtEffects(livingEntity);
		livingEntity.setArrowCount(livingEntity.getArrowCount() - 1);
	}

	@OnlyIn(Dist.CLIENT)
	public ItemStack getItem() {
		return new ItemStack(Items.BOW);
	}

	/**
	 * Picking the projectile up yields a bow, not an arrow.
	 */
	protected ItemStack getPickupItem() {
		return new ItemStack(Items.BOW);
	}

	/**
	 * Unlike getPickupItem, the default pickup stack is a plain arrow.
	 */
	protected ItemStack getDefaultPickupItem() {
		return new ItemStack(Items.ARROW);
	}
}
