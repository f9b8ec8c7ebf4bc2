/*
 * Stores the player's photosensitive-mode choice, marks the warning as shown and saves the config,
 * then, on the server, opens the TitleResetConfig menu for that player. The config is written on
 * whichever side runs this, before the side check, while a null entity returns before anything is
 * saved.
 */
package net.mcreator.fromthecaves.procedures;

import io.netty.buffer.Unpooled;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.world.inventory.TitleResetConfigMenu;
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

public class TitlePhotosensitiveNextProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, boolean photosensitiveChoice) {
		FromTheCavesMod.LOGGER.info("TitlePhotosensitiveNextProcedure: start (choice=" + photosensitiveChoice + ", isClient=" + world.isClientSide() + ")");
		if (entity == null)
			return;

		// Сохраняем выбор
		ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(photosensitiveChoice);
		ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(true);
		// Saving after both sets writes the two values out together.
		ConfigScreenConfiguration.SPEC.save();

		if (!world.isClientSide()) {
			FromTheCavesMod.LOGGER.info("TitlePhotosensitiveNextProcedure: server side execution");
			// Переход к TitleResetConfig
			if (entity instanceof ServerPlayer _ent) {
				BlockPos _bpos = BlockPos.containing(x, y, z);
				FromTheCavesMod.LOGGER.info("TitlePhotosensitiveNextProcedure: opening TitleResetConfig");
				// The block position is sent with the open request and also written into a fresh
				// buffer for the server-side menu, so both sides build TitleResetConfigMenu from
				// the same position.
				NetworkHooks.openScreen(_ent, new MenuProvider() {
					@Override
					public Component getDisplayName() {
						return Component.literal("TitleResetConfig");
					}

					@Override
					public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
						return new TitleResetConfigMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).writeBlockPos(_bpos));
					}
				}, _bpos);
			}
		}
	}
}
