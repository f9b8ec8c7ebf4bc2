/*
 * Passes a server-side player to NightmareDimensionProcedure.returnFromNightmare and does nothing
 * for any other entity, including null.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class NightmareWakeUpProcedure {
	public static void execute(Entity entity) {
		if (entity instanceof ServerPlayer _player)
			NightmareDimensionProcedure.returnFromNightmare(_player);
	}
}
