/*
 * Counts down the local player's zakBlackoutTimer capability value by one at the end of each
 * client tick, and covers the screen in black while that value is positive. At 140 or above the
 * screen is fully black. Below 140 the opacity falls in proportion to the timer and reaches clear
 * at 0. Nothing in this class raises the timer; it only decrements and reads it.
 */
package net.mcreator.fromthecaves.client.screens;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class ZakBlackoutOverlay {

    // ---------------------------------------------------------
    // CLIENT TICK = countdown real
    // ---------------------------------------------------------
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases, so filtering to END gives exactly one
        // decrement per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = Minecraft.m_91087_().f_91074_;
        // There is no player before a world is joined.
        if (player == null) return;

        player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(capability -> {
                    FromTheCavesModVariables.PlayerVariables vars = capability;

                    // Counting stops once the value is at or below 0, so a timer of 1 reaches 0
                    // and stays there.
                    if (vars.zakBlackoutTimer > 0) {
                        vars.zakBlackoutTimer -= 1;
                    }
                });
    }

    // ---------------------------------------------------------
    // RENDERIZA O OVERLAY
    // ---------------------------------------------------------
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void eventHandler(RenderGuiEvent.Post event) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.m_9236_() == null)
            return;

        FromTheCavesModVariables.PlayerVariables vars =
                player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                      .orElse(null);

        // Unlike the mansion overlay, a missing capability draws nothing.
        if (vars == null) return;

        double timer = vars.zakBlackoutTimer;
        if (timer <= 0) return;

        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();

        float alpha = 1.0f;

        // A timer of 70 gives 70 / 140 = 0.5, which becomes alpha byte 127.
        if (timer < 140) {
            // FADE OUT (Desaparecendo da tela)
            // timer vai de 140 até 0. 
            // Dividimos por 140 para a curva ser proporcional ao tempo que resta.
            alpha = (float) (timer / 140.0);
        }

        // Keeps alpha within 0..1 before it is scaled to a byte.
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));

        // Transforma o alpha em hexadecimal (ex: 255 total vira FF no início, 0 no final)
        int alphaInt = (int) (alpha * 255.0f);
        int color = (alphaInt << 24) | 0x000000;

        // Blending is needed so the translucent fill mixes with the frame behind it.
        RenderSystem.enableBlend();
        event.getGuiGraphics().m_280509_(0, 0, w, h, color);
    }
}
