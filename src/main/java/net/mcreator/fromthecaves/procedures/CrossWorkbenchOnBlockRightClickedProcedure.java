/*
 * Shows a hint about villagers in the player's action bar when the workbench is right-clicked,
 * sending it only from the server side.
 */
package net.mcreator.fromthecaves.procedures;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CrossWorkbenchOnBlockRightClickedProcedure {

	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof Player _player && !_player.level().isClientSide()) {
			_player.displayClientMessage(Component.literal("A strange workstation. Maybe a villager could use this?"), true);
		}
	}

}
