// Stand-in for Minecraft's EntityGetter: entity queries by box, class and distance, and the players.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
	/** Entities whose box meets the area, other than {@code except}, that pass the test. */
	List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> test); // getEntities

	<T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test); // getEntitiesOfClass

	List<? extends Player> m_6907_(); // players

	default List<Entity> m_45933_(Entity except, AABB area) { // getEntities
		return m_6249_(except, area, e -> !e.m_5833_());
	}

	default <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { // getEntitiesOfClass
		return m_6443_(type, area, e -> !e.m_5833_());
	}

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
		return m_45976_(type, area);
	}

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> test) {
		return m_6443_(type, area, test);
	}

	/** The nearest player within {@code distance} (any distance if negative) that passes the test. */
	default Player nearestPlayer(double x, double y, double z, double distance, Predicate<Entity> test) {
		Player best = null;
		double bestSq = -1;
		for (Player p : m_6907_()) {
			if (test != null && !test.test(p))
				continue;
			double distSq = p.m_20275_(x, y, z);
			if ((distance < 0 || distSq < distance * distance) && (bestSq == -1 || distSq < bestSq)) {
				best = p;
				bestSq = distSq;
			}
		}
		return best;
	}

	/** With {@code noCreative}, players in creative mode are passed over too (spectators always are). */
	default Player m_45924_(double x, double y, double z, double distance, boolean noCreative) { // getNearestPlayer
		return nearestPlayer(x, y, z, distance, noCreative ? e -> !e.m_5833_() && !((Player) e).m_7500_() : e -> !e.m_5833_());
	}

	default Player getNearestPlayer(double x, double y, double z, double distance, boolean noCreative) {
		return m_45924_(x, y, z, distance, noCreative);
	}

	default Player m_45930_(Entity entity, double distance) { // getNearestPlayer
		return m_45924_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, false);
	}

	default Player getNearestPlayer(Entity entity, double distance) {
		return m_45930_(entity, distance);
	}

	default Player m_46003_(UUID id) { // getPlayerByUUID
		for (Player p : m_6907_())
			if (p.m_20148_().equals(id))
				return p;
		return null;
	}

	default Player getPlayerByUUID(UUID id) {
		return m_46003_(id);
	}

	default List<? extends Player> players() {
		return m_6907_();
	}
}
