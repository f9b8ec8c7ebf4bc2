// Stand-in for Minecraft's horse base: its tamed flag and owner are kept.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
	private boolean tamed;
	private UUID ownerUUID;

	protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
		super(type, level);
	}

	public boolean m_30614_() { // isTamed
		return tamed;
	}

	public void m_30651_(boolean v) { // setTamed
		tamed = v;
	}

	@Override
	public UUID m_21805_() { // getOwnerUUID
		return ownerUUID;
	}

	@Override
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128379_("Tame", tamed);
		if (ownerUUID != null)
			tag.m_128362_("Owner", ownerUUID);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		tamed = tag.m_128471_("Tame");
		// An Owner saved as a name string gives null here; Minecraft converts it to a UUID.
		ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
	}
}
