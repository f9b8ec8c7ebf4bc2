/*
 * Darkens the whole screen with black after each GUI render, based on the local player's
 * mansionKnockoutTimer capability value. At a timer of 80 or above the screen is fully black.
 * Below 80 it fades linearly to clear, and at 0 or less nothing is drawn. The timer is only read
 * here and never changed.
 */
package net.mcreator.fromthecaves.client.screens;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class MansionKnockoutOverlay {

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void eventHandler(RenderGuiEvent.Post event) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null || player.m_9236_() == null)
            return;

        // When the capability is absent, a new PlayerVariables is used, so the timer comes from
        // that object's initial value.
        FromTheCavesModVariables.PlayerVariables vars =
            player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                  .orElse(new FromTheCavesModVariables.PlayerVariables());

        double timer = vars.mansionKnockoutTimer;

        if (timer <= 0) return;

        int w = event.getWindow().m_85445_();
        int h = event.getWindow().m_85446_();

        float alpha = 1.0f;

        // início do escurecimento: completo
        if (timer > 160) {
            alpha = 1.0f;
        } else if (timer >= 80) {
            // fase 160 → 80 (já estável)
            alpha = 1.0f;
        } else {
            // fase clareando 80 → 0
            alpha = (float)(timer / 80.0);
        }

        alpha = Math.max(0.0f, Math.min(1.0f, alpha));

        // Alpha 0.5 becomes (int)127.5 = 127, giving color 0x7F000000.
        int alphaInt = (int)(alpha * 255.0f);
        // ARGB layout: alpha goes in the top byte, and RGB stays zero for black.
        int color = (alphaInt << 24) | (0x000000);

        RenderSystem.enableBlend();
        event.getGuiGraphics().m_280509_(0, 0, w, h, color);
    }
}
