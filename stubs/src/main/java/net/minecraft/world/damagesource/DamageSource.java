// Stand-in for Minecraft's damage source: a message id (the damage type's name), the entity responsible and
// the entity that struck (a projectile, or the attacker itself).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final String msgId;
	private final Entity causing, direct;

	public DamageSource(String msgId, Entity direct, Entity causing) {
		this.msgId = msgId;
		this.direct = direct;
		this.causing = causing;
	}

	public String m_19385_() { // getMsgId
		return msgId;
	}

	public Entity m_7639_() { // getEntity
		return causing;
	}

	public Entity getEntity() {
		return m_7639_();
	}

	public Entity m_7640_() { // getDirectEntity
		return direct;
	}

	@Override
	public String toString() {
		return "DamageSource(" + msgId + (causing != null ? " by " + causing : "") + ")";
	}
}
