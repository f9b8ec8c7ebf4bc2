package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;

/**
 * Manages which MCreator features are enabled/disabled.
 */
public class FromTheCavesToggleManagerProcedure {

	// Feature toggle states
	private static volatile boolean ENABLE_MOBS_SUPER_INTELIGENTES = true;
	private static volatile boolean ENABLE_ALL_SPAWNS = true;
	private static volatile boolean ENABLE_AUTO_RESTORE_BROKEN = true;
	/**
	 * volatile so a toggle written on one thread is seen by others without locking.
	 */
	private static volatile boolean ALLOW_GRIEF = true; // The config must also allow it

	// Getters
	public static boolean isMobsSuperInteligentesEnabled() {
		return ENABLE_MOBS_SUPER_INTELIGENTES;
	}

	public static boolean isAllSpawnsEnabled() {
		return ENABLE_ALL_SPAWNS;
	}

	public static boolean isAutoRestoreBrokenEnabled() {
		return ENABLE_AUTO_RESTORE_BROKEN;
	}

	/**
	 * Check if map edits are allowed. MASTER SWITCH: Must be TRUE in Config UI AND TRUE in game toggles.
	 */
	public static boolean isAllowGriefEnabled() {
		// Both switches must be true. When the game toggle is false, the config value is never
		// read.
		return ALLOW_GRIEF && ConfigScreenConfiguration.ALLOW_GRIEF.get();
	}

	// Setters

	public static void setMobsSuperInteligentesEnabled(boolean enabled) {
		ENABLE_MOBS_SUPER_INTELIGENTES = enabled;
	}

	public static void setAllSpawnsEnabled(boolean enabled) {
		ENABLE_ALL_SPAWNS = enabled;
	}

	public static void setAutoRestoreBrokenEnabled(boolean enabled) {
		ENABLE_AUTO_RESTORE_BROKEN = enabled;
	}

	public static void setAllowGriefEnabled(boolean enabled) {
		ALLOW_GRIEF = enabled;
	}
}
