/*
 * A hostile mob that GeckoLib can animate, with no synced data of its own; it holds one animation
 * cache per entity and provides the same five attribute values as the other mobs in this package.
 */
package net.mcreator.fromthecaves.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FROMTHECAVESSTONEEntity extends Monster implements GeoEntity {
	/**
	 * Built when the entity is constructed; getAnimatableInstanceCache returns this same object
	 * each time, so GeckoLib keeps one state per entity.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public FROMTHECAVESSTONEEntity(PlayMessages.SpawnEntity packet, Level world) {
		// The packet is not used; the type comes from FromTheCavesModEntities.
		this(FromTheCavesModEntities.FROMTHECAVESSTONE.get(), world);
	}

	public FROMTHECAVESSTONEEntity(EntityType<FROMTHECAVESSTONEEntity> type, Level world) {
		super(type, world);
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Mob's base builder gets five attributes set to 0.3, 10, 0, 3 and 16, and is returned for
		// the caller to build.
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 3)
				.m_22268_(Attributes.f_22277_, 16);
	}
}
