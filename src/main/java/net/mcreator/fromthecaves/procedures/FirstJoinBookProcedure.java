package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gives players the "Start Book" upon first joining the server.
 * Tracks which players have already received it to prevent duplicates.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FirstJoinBookProcedure {
	/**
	 * Key inside the "PlayerPersisted" compound; renaming it would hand the book out again to
	 * every player who already got it.
	 */
	private static final String NBT_KEY = "fromthecaves_received_start_book";

	/**
	 * Event subscriber for player login events.
	 *
	 * When a player joins the world for the first time, they receive the Start Book.
	 * The book is only given once per player, tracked via persistent NBT data that
	 * survives player death and respawn.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		Player player = event.getEntity();
		if (player == null)
			return;

		if (!(player instanceof ServerPlayer serverPlayer))
			return;

		// Get persistent player data
		CompoundTag persistentData = serverPlayer.getPersistentData();
		// When the compound is absent, a fresh detached tag is used, so it only counts once it is
		// put back below.
		CompoundTag playerData = persistentData.contains("PlayerPersisted") ? persistentData.getCompound("PlayerPersisted")
				: new CompoundTag();

		// Check if player has already received the start book
		if (playerData.getBoolean(NBT_KEY)) {
			return; // Already received, exit silently
		}

		// Give the Start Book to the player
		ItemStack startBook = new ItemStack(FromTheCavesModItems.START_BOOK.get());
		// Add to inventory, drop if full
		if (!player.getInventory().add(startBook)) {
			// The drop here is the fallback when the inventory cannot take the stack, so the book
			// is not lost.
			player.drop(startBook, false);
		}

		// Mark player as having received the book
		playerData.putBoolean(NBT_KEY, true);
		// Needed because a newly created compound is not yet attached. Forge carries
		// "PlayerPersisted" across death and respawn, so the flag lasts.
		persistentData.put("PlayerPersisted", playerData);
	}
}
