/*
 * Keeps one shared, thread-safe set of block positions that acts as a global marker registry
 * through static methods. Positions are stored as immutable copies and found by coordinate
 * equality. The nearest-marker queries scan every stored marker and compare squared distances,
 * with or without a radius limit.
 */
package net.mcreator.fromthecaves.util;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public class CemeteryMarkerManager {
	/**
	 * A concurrent key set, so adding the same coordinates twice keeps one entry, and iteration
	 * tolerates concurrent changes.
	 */
	private static final Set<BlockPos> MARKER_LOCATIONS = ConcurrentHashMap.newKeySet();

	// ============================================================================
	// MARKER MANAGEMENT
	// ============================================================================

	/**
	 * Add a marker location
	 */
	public static void addMarker(BlockPos pos) {
		if (pos != null) {
			// Storing an immutable copy stops a caller's mutable position from later changing a
			// stored entry and its hash.
			MARKER_LOCATIONS.add(pos.immutable());
		}
	}

	/**
	 * Remove a marker location
	 */
	public static void removeMarker(BlockPos pos) {
		if (pos != null) {
			MARKER_LOCATIONS.remove(pos);
		}
	}

	// ============================================================================
	// QUERY METHODS
	// ============================================================================

	/**
	 * Find nearest marker within a given radius
	 * Returns null if no marker found within radius
	 */
	@Nullable
	public static BlockPos findNearestMarker(BlockPos searchOrigin, double maxRadius) {
		if (searchOrigin == null || MARKER_LOCATIONS.isEmpty() || maxRadius <= 0) {
			return null;
		}

		double maxDistanceSq = maxRadius * maxRadius;
		// Starting the minimum at the squared radius with a strict less-than excludes markers
		// exactly on the boundary: radius 4 gives 16, so a marker at squared distance 16 is
		// skipped and one at 9 is kept.
		double minDistanceSq = maxDistanceSq;
		BlockPos nearestMarker = null;

		for (BlockPos markerPos : MARKER_LOCATIONS) {
			double distanceSq = markerPos.distSqr(searchOrigin);
			// On equal distances the first marker in the set's unspecified iteration order wins.
			if (distanceSq < minDistanceSq) {
				minDistanceSq = distanceSq;
				nearestMarker = markerPos;
			}
		}

		return nearestMarker;
	}

	/**
	 * Find nearest marker with no radius limit
	 */
	@Nullable
	public static BlockPos findNearestMarker(BlockPos searchOrigin) {
		if (searchOrigin == null || MARKER_LOCATIONS.isEmpty()) {
			return null;
		}

		double minDistanceSq = Double.MAX_VALUE;
		BlockPos nearestMarker = null;

		for (BlockPos markerPos : MARKER_LOCATIONS) {
			double distanceSq = markerPos.distSqr(searchOrigin);
			if (distanceSq < minDistanceSq) {
				minDistanceSq = distanceSq;
				nearestMarker = markerPos;
			}
		}

		return nearestMarker;
	}

	// ============================================================================
	// UTILITY METHODS
	// ============================================================================

	/**
	 * Get all markers
	 */
	public static Set<BlockPos> getMarkers() {
		// A live read-only view that shows later adds and removes.
		return Collections.unmodifiableSet(MARKER_LOCATIONS);
	}

	/**
	 * Get total marker count
	 */
	public static int getMarkerCount() {
		return MARKER_LOCATIONS.size();
	}

	/**
	 * Clear all markers
	 */
	public static void clearMarkers() {
		MARKER_LOCATIONS.clear();
	}
}
