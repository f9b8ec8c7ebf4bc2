// Stand-in for Minecraft's tamable animal: tamed flag and owner (by UUID, found in the level).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
	private boolean tame;
	private UUID ownerUUID;

	protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
		super(type, level);
	}

	public boolean m_21824_() { // isTame
		return tame;
	}

	public boolean isTame() {
		return m_21824_();
	}

	/**
	 * Here setTame only sets the field, unlike Minecraft's, which stores the flag in synced entity
	 * data and re-checks the tame goals.
	 */
	public void m_7105_(boolean v) { // setTame
		tame = v;
	}

	public UUID m_21805_() { // getOwnerUUID
		return ownerUUID;
	}

	public UUID getOwnerUUID() {
		return m_21805_();
	}

	public void m_21816_(UUID id) { // setOwnerUUID
		ownerUUID = id;
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		if (ownerUUID != null)
			tag.m_128362_("Owner", ownerUUID);
		tag.m_128379_("Tame", tame);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
		tame = tag.m_128471_("Tame");
	}
}
