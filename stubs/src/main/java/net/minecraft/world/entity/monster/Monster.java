// Stand-in for Minecraft's monster.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
	protected Monster(EntityType<? extends Monster> type, Level level) {
		// Sets no experience reward, unlike Minecraft's Monster, which sets 5.
		super(type, level);
	}

	/** createMonsterAttributes: mob attributes plus attack damage. */
	public static AttributeSupplier.Builder m_33035_() { // createMonsterAttributes
		return Mob.m_21552_().m_22266_(Attributes.f_22281_);
	}
}
