// Stand-in for Forge's NetworkHooks: openScreen makes the menu on the server, sets it as the player's open menu,
// prints the screen's title and, when a client runs, has the client open the menu's screen with the extra data.
package net.minecraftforge.network;

import java.util.function.Consumer;

import host.ClientHost;
import host.Console;
import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
	public static void openScreen(ServerPlayer player, MenuProvider provider) {
		openScreen(player, provider, buf -> {
		});
	}

	public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
		openScreen(player, provider, buf -> buf.m_130064_(pos));
	}

	public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
		if (player.m_9236_().m_5776_())
			return;
		if (player.f_36096_ != null || player.containerMenu != null)
			player.m_6915_(); // closeContainer
		int id = player.m_9217_(); // nextContainerCounter
		FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
		extraDataWriter.accept(extraData);
		AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
		if (menu == null)
			return;
		Component title = provider.getDisplayName();
		player.f_36096_ = player.containerMenu = menu;
		Console.out("screen", "opened " + title.getString());
		if (ClientHost.active())
			ClientHost.openMenu(menu.getType(), id, title, extraData);
	}
}
