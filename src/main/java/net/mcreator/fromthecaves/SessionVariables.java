/*
 * Two shared, thread-safe maps keyed by UUID: one holds double values, the other holds integer
 * counters.
 */
package net.mcreator.fromthecaves;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionVariables {
	public static final Map<UUID, Double> currentDbLevels = new ConcurrentHashMap<>();
	public static final Map<UUID, Integer> tickCounters = new ConcurrentHashMap<>();
}
