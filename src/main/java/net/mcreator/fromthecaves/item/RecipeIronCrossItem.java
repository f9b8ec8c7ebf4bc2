/*
 * Lets a player open the ICRecipereveal screen by using this item. On the server, the player's
 * block position is read once and given to two places. NetworkHooks.openScreen sends it to the
 * client as the screen's extra data. A fresh buffer carries it to the server-side
 * ICReciperevealMenu. Both menus therefore get the same coordinates.
 */
package net.mcreator.fromthecaves.item;

import io.netty.buffer.Unpooled;

import net.mcreator.fromthecaves.world.inventory.ICReciperevealMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class RecipeIronCrossItem extends Item {
	public RecipeIronCrossItem() {
		super(new Item.Properties().m_41487_(1).m_41497_(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player entity, InteractionHand hand) {
		// The default use result is returned unchanged; opening the screen is only a side effect.
		InteractionResultHolder<ItemStack> result = super.m_7203_(world, entity, hand);
		// On the client the player is not a ServerPlayer, so nothing opens here and the client
		// menu is built from the data the server sends.
		if (entity instanceof ServerPlayer _ent) {
			BlockPos _bpos = _ent.m_20183_();
			NetworkHooks.openScreen(_ent, new MenuProvider() {
				@Override
				public Component m_5446_() {
					return Component.m_237113_("ICRecipereveal");
				}

				@Override
				public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
					// The position is written into the buffer so that the menu constructor reads
					// it back just as it does on the client.
					return new ICReciperevealMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(_bpos));
				}
			}, _bpos);
		}
		return result;
	}
}
