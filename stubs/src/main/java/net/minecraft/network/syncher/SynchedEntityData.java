// Stand-in for Minecraft's SynchedEntityData: an entity's synched values by key. The client level here shows the
// server's own entities, so what the server sets is what the client reads.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final Map<Integer, Object> values = new HashMap<>();
	private final Entity entity;

	public SynchedEntityData(Entity entity) {
		this.entity = entity;
	}

	public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> type, EntityDataSerializer<T> serializer) { // defineId
		return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
	}

	public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
		values.put(key.id(), value);
	}

	@SuppressWarnings("unchecked")
	public <T> T m_135370_(EntityDataAccessor<T> key) { // get
		return (T) values.get(key.id());
	}

	/** set: a changed value tells the entity (onSyncedDataUpdated), as the client hears of it. */
	public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
		if (!java.util.Objects.equals(values.put(key.id(), value), value) && entity != null)
			entity.m_7350_(key);
	}
}
