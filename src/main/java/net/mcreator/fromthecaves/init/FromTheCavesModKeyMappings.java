/*
 * Registers one client key binding on the mod bus and checks it on each client tick event on the
 * game bus. It sends a wake-up message to the server when a press is reported.
 */
package net.mcreator.fromthecaves.init;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.network.WakeupMessage;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FromTheCavesModKeyMappings {
	/**
	 * Built once at class load, but it only becomes usable after registerKeyMappings passes it to
	 * the event.
	 */
	public static final KeyMapping WAKEUP = new KeyMapping("key.from_the_caves.wakeup", 82, "key.categories.misc");

	@SubscribeEvent
	public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(WAKEUP);
	}

	@Mod.EventBusSubscriber(Dist.CLIENT)
	public static class KeyEventListener {
		@SubscribeEvent
		public static void onClientTick(TickEvent.ClientTickEvent event) {
			if (WAKEUP.m_90859_())
				FromTheCavesMod.PACKET_HANDLER.sendToServer(new WakeupMessage());
		}
	}
}
