// Stand-in for Minecraft's horse base: its tamed flag is kept.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
	private boolean tamed;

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
	protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
		super.m_7380_(tag);
		tag.m_128379_("Tame", tamed);
	}

	@Override
	protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
		super.m_7378_(tag);
		tamed = tag.m_128471_("Tame");
	}
}
