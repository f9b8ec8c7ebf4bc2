/*
 * Carries one long, inkedUntil, from the sender to the client and passes it unchanged to
 * InkedOverlay.setClientInked. encode and decode write and read that single long, and handle
 * applies it on the main thread.
 */
package net.mcreator.fromthecaves.network;

import java.util.function.Supplier;

import net.mcreator.fromthecaves.client.screens.InkedOverlay;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class InkStatusSyncPacket {
    private long inkedUntil;

    /**
     * No-arg form leaves inkedUntil at 0.
     */
    public InkStatusSyncPacket() { }

    public InkStatusSyncPacket(long inkedUntil) { this.inkedUntil = inkedUntil; }

    public static void encode(InkStatusSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.inkedUntil);
    }

    public static InkStatusSyncPacket decode(FriendlyByteBuf buf) {
        return new InkStatusSyncPacket(buf.readLong());
    }

    public static void handle(InkStatusSyncPacket message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Ejecutar en cliente
            try {
                // When there is no client instance or no local player yet, the value is dropped,
                // not retried.
                if (Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91074_ != null) {
                    InkedOverlay.setClientInked(message.inkedUntil);
                }
            } catch (Exception e) {
                // Errors from the overlay update are printed and swallowed, so they do not escape
                // the queued task.
                e.printStackTrace();
            }
        });
        ctx.setPacketHandled(true);
    }
}
