// Stand-in for Minecraft's spider: its climbing flag is kept.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
	private boolean climbing;

	public Spider(EntityType<? extends Spider> type, Level level) {
		super(type, level);
	}

	/** createAttributes: 16 health, movement speed 0.3. */
	public static AttributeSupplier.Builder m_33815_() { // createAttributes
		return Monster.m_33035_().m_22268_(Attributes.f_22276_, 16).m_22268_(Attributes.f_22279_, 0.3);
	}

	public boolean m_33816_() { // isClimbing
		return climbing;
	}

	public void m_33819_(boolean v) { // setClimbing
		climbing = v;
	}
}
