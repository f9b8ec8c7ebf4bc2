// Stand-in for Minecraft's OwnableEntity: an entity with an owner (tamed animals, horses), found by UUID in its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public interface OwnableEntity {
	UUID m_21805_(); // getOwnerUUID

	Level m_9236_(); // level

	/** getOwner: the owner while it is in the same level. */
	default LivingEntity m_269323_() { // getOwner
		UUID id = m_21805_();
		return id != null && m_9236_() != null && m_9236_().entityByUuid(id) instanceof LivingEntity owner ? owner : null;
	}
}
