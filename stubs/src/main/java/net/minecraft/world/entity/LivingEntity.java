// Stand-in for Minecraft's living entity: health and attributes, effects, equipment, hurt and death with
// Forge's living events, and the tick that fires LivingTickEvent.
package net.minecraft.world.entity;

import java.util.*;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
	private final AttributeMap attributes;
	protected final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private float health;
	public float f_20883_; // yBodyRot
	public float f_20885_; // yHeadRot
	public int f_20919_; // deathTime
	protected boolean dead;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
		health = m_21233_();
	}

	public AttributeMap m_21204_() { // getAttributes
		return attributes;
	}

	public float m_21223_() { // getHealth
		return health;
	}

	public void m_21153_(float v) { // setHealth
		health = Math.max(0, Math.min(v, m_21233_()));
	}

	public float m_21233_() { // getMaxHealth
		return (float) attributes.getValue(Attributes.f_22276_);
	}

	public boolean m_21224_() { // isDeadOrDying
		return health <= 0;
	}

	@Override
	public boolean m_6084_() { // isAlive
		return !m_213877_() && health > 0;
	}

	@Override
	public void m_8119_() { // tick
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this)))
			return;
		super.m_8119_();
		m_8107_();
	}

	/** aiStep: effects count down. */
	public void m_8107_() { // aiStep
		for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext();) {
			MobEffectInstance e = it.next();
			if (!e.tickDown())
				it.remove();
		}
	}

	/** Forge's order: LivingAttackEvent, LivingHurtEvent, LivingDamageEvent, then the health drops; at 0 the entity dies. */
	@Override
	public boolean m_6469_(DamageSource source, float amount) { // hurt
		if (m_20147_() || m_213877_() || health <= 0)
			return false;
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount)))
			return false;
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0)
			return false;
		LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
		if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0)
			return false;
		m_21153_(health - damage.getAmount());
		host.Console.record("hurt", this + " " + source.m_19385_() + " " + damage.getAmount());
		if (health <= 0)
			m_6667_(source);
		return true;
	}

	/** die: LivingDeathEvent, cancelable; a non-player is removed. */
	public void m_6667_(DamageSource source) { // die
		if (dead)
			return;
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
			if (health <= 0)
				health = 1;
			return;
		}
		dead = true;
		if (!(this instanceof net.minecraft.world.entity.player.Player))
			m_142687_(RemovalReason.KILLED);
	}
}
