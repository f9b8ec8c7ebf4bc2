// Stand-in for Forge's IForgeMenuType: menu types whose menus read extra data the server sent with the screen.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IForgeMenuType<T extends AbstractContainerMenu> {
	T create(int containerId, Inventory inventory, FriendlyByteBuf extraData);

	static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
		return new MenuType<>(factory);
	}

	/** Forge keeps this one in net.minecraftforge.network; the mod passes a (id, inventory, buffer) constructor. */
	interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
		T create(int containerId, Inventory inventory, FriendlyByteBuf extraData);

		@Override
		default T m_39994_(int containerId, Inventory inventory) {
			return create(containerId, inventory, null);
		}
	}
}
