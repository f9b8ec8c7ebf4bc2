/*
 * A hostile mob that shoots PossessedSkEntityProjectile arrows at players. Its goal setup adds a
 * ranged-attack goal and a nearest-player target goal, both at priority 1. The ranged goal calls
 * back into m_6504_, which builds each arrow, aims it and adds it to the level.
 */
package net.mcreator.fromthecaves.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class PossessedSkEntity extends Monster implements RangedAttackMob {
	public PossessedSkEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FromTheCavesModEntities.POSSESSED_SK.get(), world);
	}

	public PossessedSkEntity(EntityType<PossessedSkEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected void m_8099_() { // registerGoals
		super.m_8099_();
		// The goal moves at 1.25 times normal speed, fires every 20 ticks and attacks from within
		// 10 blocks.
		this.f_21345_.m_25352_(1, new RangedAttackGoal(this, 1.25, 20, 10f));
		// The true flag means the mob only picks a player it can see.
		this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	/** Shoots its arrow at the target, aimed a little above it for the drop. */
	@Override
	public void m_6504_(LivingEntity target, float power) { // performRangedAttack
		PossessedSkEntityProjectile arrow = new PossessedSkEntityProjectile(FromTheCavesModEntities.POSSESSED_SK_PROJECTILE.get(), this, this.m_9236_());
		double dx = target.m_20185_() - this.m_20185_(), dz = target.m_20189_() - this.m_20189_();
		// The vertical aim adds 0.2 per block of horizontal distance. For example, dx 6 and dz 8
		// give 10 blocks, which adds 2.0 to the height. The values 1.6 and 12 are the shot's speed
		// and spread.
		arrow.m_6686_(dx, target.m_20188_() - 1.1 - arrow.m_20186_() + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6f, 12f);
		// Until this add, the arrow exists only as an object and is not part of the world.
		this.m_9236_().m_7967_(arrow);
	}

	public static void init() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// These are the same five attribute values as the other mobs: 0.3, 10, 0, 3 and 16.
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 3)
				.m_22268_(Attributes.f_22277_, 16);
	}
}
