/*
 * A Monster that carries an optional player UUID, synced to clients through entity data and kept
 * in its save under the key TargetSkin. An empty value is the default and is never written, and
 * loading leaves it empty when the key is absent.
 */
package net.mcreator.fromthecaves.entity;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class DoppelgangerEntity extends Monster {
	/**
	 * Holds an Optional<UUID> in the synced entity data; m_8097_ gives it its empty default.
	 */
	public static final EntityDataAccessor<Optional<UUID>> TARGET_SKIN = SynchedEntityData.m_135353_(DoppelgangerEntity.class, EntityDataSerializers.f_135041_);

	public DoppelgangerEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FromTheCavesModEntities.DOPPELGANGER.get(), world);
	}

	public DoppelgangerEntity(EntityType<DoppelgangerEntity> type, Level world) {
		super(type, world);
	}

	@Override
	protected void m_8097_() { // defineSynchedData
		super.m_8097_();
		// super runs first so the inherited entries are defined; every instance then starts with
		// no target UUID.
		this.f_19804_.m_135372_(TARGET_SKIN, Optional.empty());
	}

	/** The player whose skin the renderer draws; empty draws the mod's own texture. */
	public Optional<UUID> getTargetSkinUuid() {
		return this.f_19804_.m_135370_(TARGET_SKIN);
	}

	/**
	 * Optional.ofNullable turns a null argument into empty, so passing null clears the target.
	 */
	public void setTargetSkinUuid(UUID uuid) {
		this.f_19804_.m_135381_(TARGET_SKIN, Optional.ofNullable(uuid));
	}

	@Override
	public void m_7380_(CompoundTag compound) { // addAdditionalSaveData
		super.m_7380_(compound);
		// Nothing is written while the value is empty, so a saved entity without a target has no
		// TargetSkin entry.
		this.getTargetSkinUuid().ifPresent(uuid -> compound.m_128362_("TargetSkin", uuid));
	}

	@Override
	public void m_7378_(CompoundTag compound) { // readAdditionalSaveData
		super.m_7378_(compound);
		// The value is replaced only when the TargetSkin check passes; otherwise the empty default
		// stays. Save and load must use the same key string.
		if (compound.m_128403_("TargetSkin"))
			this.setTargetSkinUuid(compound.m_128342_("TargetSkin"));
	}

	public static void init() {
	}

	/**
	 * Same five attribute values as the other entity classes here; the caller builds the result.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 3)
				.m_22268_(Attributes.f_22277_, 16);
	}
}
