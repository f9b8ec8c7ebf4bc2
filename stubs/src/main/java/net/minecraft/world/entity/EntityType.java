// Stand-in for Minecraft's entity type: how to make the entity, its size, category and id.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

public class EntityType<T extends Entity> {
	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;
	private final boolean fireImmune;

	public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
		this.fireImmune = fireImmune;
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public MobCategory m_20674_() { // getCategory
		return category;
	}

	public boolean m_20672_() { // fireImmune
		return fireImmune;
	}

	public Component m_20676_() { // getDescription
		var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return Component.m_237115_("entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
	}

	public T m_20615_(Level level) { // create
		return factory.create(this, level);
	}

	/** Makes the entity at the bottom centre of the block, faces it and adds it to the level. */
	public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) { // spawn
		T e = m_20615_(level);
		if (e == null)
			return null;
		e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.m_213780_().m_188501_() * 360f, 0f);
		if (e instanceof Mob mob) {
			mob.f_20885_ = mob.m_146908_();
			mob.f_20883_ = mob.m_146908_();
		}
		return level.m_7967_(e) ? e : null;
	}

	@Override
	public String toString() {
		return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
		private boolean fireImmune;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
			return new Builder<>(factory, category);
		}

		public Builder<T> m_20699_(float width, float height) { // sized
			dimensions = EntityDimensions.m_20395_(width, height);
			return this;
		}

		public Builder<T> m_20719_() { // fireImmune
			fireImmune = true;
			return this;
		}

		public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
			return this;
		}

		public Builder<T> setTrackingRange(int range) {
			return this;
		}

		public Builder<T> setUpdateInterval(int interval) {
			return this;
		}

		/** Forge: the client makes the entity from its spawn message with this. */
		public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory) {
			return this;
		}

		public EntityType<T> m_20712_(String id) { // build
			return new EntityType<>(factory, category, dimensions, fireImmune);
		}
	}
}
