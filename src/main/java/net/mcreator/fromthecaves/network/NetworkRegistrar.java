/*
 * Registers InkStatusSyncPacket with the mod's network channel during common setup, routing its
 * encode, decode and handle methods through addNetworkMessage.
 */
package net.mcreator.fromthecaves.network;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

@Mod.EventBusSubscriber(modid = "from_the_caves", bus = Mod.EventBusSubscriber.Bus.MOD)
public class NetworkRegistrar {
    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // A registration failure is logged and swallowed, so setup carries on without this packet
        // registered.
        try {
            FromTheCavesMod.LOGGER.info("NetworkRegistrar: registrando InkStatusSyncPacket en onCommonSetup");
            FromTheCavesMod.addNetworkMessage(InkStatusSyncPacket.class, (msg, buf) -> InkStatusSyncPacket.encode(msg, buf),
                    buf -> InkStatusSyncPacket.decode(buf), (msg, ctxSupplier) -> InkStatusSyncPacket.handle(msg, ctxSupplier));
            FromTheCavesMod.LOGGER.info("NetworkRegistrar: InkStatusSyncPacket registrado OK");
        } catch (Exception e) {
            FromTheCavesMod.LOGGER.error("NetworkRegistrar: error registrando InkStatusSyncPacket", e);
        }
    }
}
