/*
 * Opens the VillagerBookPage2Menu screen for a server-side player, sending the player's current
 * block position to the client through NetworkHooks.openScreen and giving the same position to the
 * server menu built in createMenu.
 */
package net.mcreator.fromthecaves.procedures;

import io.netty.buffer.Unpooled;

import net.mcreator.fromthecaves.world.inventory.VillagerBookPage2Menu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.network.NetworkHooks;

public class OpenVillagerBookPage2Procedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// A null entity ends the call, and so does any entity that is not a ServerPlayer.
		if (entity == null)
			return;
		if (entity instanceof ServerPlayer player) {
			// The position is captured once, so the client data and the server menu get the same
			// value.
			BlockPos _bpos = player.blockPosition();
			NetworkHooks.openScreen(player, new MenuProvider() {
				@Override
				public Component getDisplayName() {
					// The title is a literal string, not a translation key.
					return Component.literal("VillagerBookPage2");
				}

				@Override
				public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
					// The server-side menu reads the same position from a fresh buffer that
					// openScreen sends to the client.
					return new VillagerBookPage2Menu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(_bpos));
				}
			}, _bpos);
		}
	}
}
