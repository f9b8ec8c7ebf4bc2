/*
 * Draws a full-screen ink texture over the GUI after each GUI render while an ink deadline lies
 * ahead of the current world game time. setClientInked stores a flag and the deadline tick in two
 * static fields. onRenderGui compares that deadline with the level's game time on every frame. It
 * clears both fields once no level is loaded or the deadline has passed, and otherwise passes the
 * remaining ticks to renderInkOverlay.
 */
package net.mcreator.fromthecaves.client.screens;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class InkedOverlay {
    private static final ResourceLocation INK_TEXTURE = new ResourceLocation("from_the_caves:textures/screens/55.png");
    private static volatile boolean isInkedClient = false;
    /**
     * Absolute game-time tick at which the ink ends; 0 means no deadline.
     */
    private static final AtomicLong inkedUntilClient = new AtomicLong(0);
    
    /**
     * Takes a target game-time tick, not a duration: 100 ticks of ink starting at game time 5000
     * needs 5100.
     */
    public static void setClientInked(long inkedUntil) {
        isInkedClient = true;
        inkedUntilClient.set(inkedUntil);
    }
    
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) return;
        
        // Verifica via variável global
        if (!isInkedClient) {
            return;
        }
        
        // With no level there is no clock to compare against, so the state is dropped rather than
        // carried into the next world.
        if (minecraft.f_91073_ == null) {
            isInkedClient = false;
            inkedUntilClient.set(0);
            return;
        }
        
        long now = minecraft.f_91073_.m_46467_();
        long inkedUntil = inkedUntilClient.get();
        long timeLeft = inkedUntil - now;
        
        // Deadline 5100 at game time 5100 leaves 0 ticks, which ends the effect here.
        if (timeLeft <= 0) {
            isInkedClient = false;
            inkedUntilClient.set(0);
            return;
        }
        
        renderInkOverlay(event, minecraft, timeLeft);
    }
    
private static void renderInkOverlay(RenderGuiEvent.Post event, Minecraft minecraft, long timeLeftTicks) {
    int width = event.getWindow().m_85445_();
    int height = event.getWindow().m_85446_();

    float alpha = 1.0f;
    // Fades out over the last 20 ticks: 10 ticks left gives alpha 0.5.
    if (timeLeftTicks < 20) {
        alpha = timeLeftTicks / 20.0f;
    }
    // Depth test and depth writes are turned off so the quad covers the whole screen regardless of
    // depth.
    RenderSystem.disableDepthTest();
    RenderSystem.depthMask(false);
    RenderSystem.enableBlend();

    // Renderiza a textura com transparência
    RenderSystem.setShader(GameRenderer::m_172817_);
    RenderSystem.setShaderTexture(0, INK_TEXTURE);
    // Colour is mixed by source alpha; the written alpha is taken from the source alone.
    RenderSystem.blendFuncSeparate(
        GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO
    );
    // Opacity is capped at 0.7, so 10 ticks left gives 0.35.
    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha * 0.7f);
    
    // Region size and texture size are both the window size, so the whole image stretches once
    // across the screen.
    event.getGuiGraphics().m_280163_(INK_TEXTURE, 0, 0, 0.0F, 0.0F, width, height, width, height);
    
    // Restores depth, blend and colour state so later GUI rendering is not tinted or blended.
    RenderSystem.depthMask(true);
    RenderSystem.defaultBlendFunc();
    RenderSystem.enableDepthTest();
    RenderSystem.disableBlend();
    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
