/*
 * A Monster whose spawn setup first creates a boat and mounts it, then runs the inherited setup;
 * its packet constructor ignores the packet.
 */
package net.mcreator.fromthecaves.entity;

import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.network.PlayMessages;

public class BoatGuyEntity extends Monster {
	public BoatGuyEntity(PlayMessages.SpawnEntity packet, Level world) {
		this(FromTheCavesModEntities.BOAT_GUY.get(), world);
	}

	public BoatGuyEntity(EntityType<BoatGuyEntity> type, Level world) {
		super(type, world);
	}

	/** Spawns sitting in a boat of its own: BoatGuyBehaviorProcedure removes a boat guy without one. */
	@Override
	public SpawnGroupData m_6518_(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
		// Boat's constructor takes a Level, hence m_6018_() on the accessor; the boat starts at
		// this mob's own coordinates.
		Boat boat = new Boat(world.m_6018_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
		boat.m_146922_(this.m_146908_());
		// The boat is added to the world before the mob mounts it, and each call adds a fresh
		// boat, so one boat per spawn.
		world.m_7967_(boat);
		this.m_20329_(boat);
		// The inherited setup runs only after mounting, and its result is returned unchanged.
		return super.m_6518_(world, difficulty, reason, data, tag);
	}

	public static void init() {
	}

	/**
	 * Same five attribute values as the other entity classes here; the returned builder is left
	 * for the caller to build.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 10).m_22268_(Attributes.f_22284_, 0).m_22268_(Attributes.f_22281_, 3)
				.m_22268_(Attributes.f_22277_, 16);
	}
}
