/*
 * Draws up to four client-side debug panels over the HUD after each GUI render, each turned on by
 * its own flag in the player's capability and filled from a synced string. Each string is a list
 * of lines separated by '|'. The layout code in onRenderGui mirrors the sizing in
 * renderDebugPanel, so panels on the right side or centred vertically can be placed before they
 * are drawn. A "!EUC:n!" marker in a panel's text updates two static fields that persist across
 * frames, and these drive a fade-out of the trailing recent-events section.
 */
package net.mcreator.fromthecaves.client.gui;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class DebugOverlayRenderer {

    // Track previous EUC counter and when it changed
    private static int lastAngerEventCounter = -1;
    /**
     * Wall-clock milliseconds of the last change to lastAngerEventCounter. Because the counter
     * starts at -1, the first parsed counter other than -1 counts as a change and starts the
     * timer.
     */
    private static long lastAngerEventTime = 0;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_ || !player.m_6084_())
            return;

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int screenHeight = event.getWindow().m_85446_();

        // If the capability is absent, no panels are drawn at all.
        player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            FromTheCavesModVariables.PlayerVariables vars = capability;
            int lineSpacing = 10;
            int screenWidth = event.getWindow().m_85445_();

            // Chunk Tension - Top
            if (vars.debugTensionSync) {
                renderDebugPanel(guiGraphics, mc, 10, 10, "CHUNK TENSION", vars.tensionDebugSync);
            }

            // Anger System - Left Center
            if (vars.debugAngerSync) {
                String info = vars.angerDebugSync;
                // One row per '|' segment plus one for the title, plus 10 px of padding. For
                // example, "a|b|c" gives (3+1)*10+10 = 50, so the panel's top sits at
                // screenHeight/2 - 25.
                int panelHeight = (info.split("\\|").length + 1) * lineSpacing + 10;
                renderDebugPanel(guiGraphics, mc, 10, (screenHeight / 2) - (panelHeight / 2), "ANGER SYSTEM", info);
            }

            // Event Log - Right Top
            if (vars.debugEventsSync) {
                String info = vars.eventsDebugSync;
                // The +12 matches renderDebugPanel's width (widest line + 12), so the panel's
                // right edge ends up 10 px from the screen edge.
                int panelWidth = computePanelWidth(mc, "EVENT LOG", info) + 12;
                renderDebugPanel(guiGraphics, mc, screenWidth - panelWidth - 10, 10, "EVENT LOG", info);
            }

            // Counter System - Right Center
            if (vars.debugCounterSync) {
                String title = "COUNTER SYSTEM";
                String info = vars.counterDebugSync;
                int panelWidth = computePanelWidth(mc, title, info) + 12;
                int panelHeight = (info.split("\\|").length + 1) * lineSpacing + 10;
                renderDebugPanel(guiGraphics, mc, screenWidth - panelWidth - 10, (screenHeight / 2) - (panelHeight / 2),
                        title, info);
            }
        });
    }

    /**
     * Returns the widest of the title and the trimmed '|' segments after m_126649_. It does not
     * remove an EUC marker or split off recent events, so any marker text is counted in the width.
     */
    private static int computePanelWidth(Minecraft mc, String title, String info) {
        // Apply same formatting as rendering to get consistent width
        title = ChatFormatting.m_126649_(title);
        info = ChatFormatting.m_126649_(info);

        int maxWidth = mc.f_91062_.m_92895_(title);
        for (String line : info.split("\\|")) {
            int w = mc.f_91062_.m_92895_(line.trim());
            if (w > maxWidth)
                maxWidth = w;
        }
        return maxWidth;
    }

    private static void renderDebugPanel(GuiGraphics guiGraphics, Minecraft mc, int x, int y, String title,
            String info) {
        // Strip Minecraft color codes (§)
        title = ChatFormatting.m_126649_(title);
        info = ChatFormatting.m_126649_(info);

        String mainInfo = info;
        String recentInfo = "";
        // The marker is "!EUC:" followed by digits up to the next '!'. If there is no closing '!',
        // endEUC is -1 and substring throws. The empty catch then leaves info unchanged.
        int splitEUC = info.indexOf("!EUC:");
        if (splitEUC != -1) {
            int endEUC = info.indexOf("!", splitEUC + 5);
            try {
                int counter = Integer.parseInt(info.substring(splitEUC + 5, endEUC));
                // The timer restarts only when the number differs from the one seen on an earlier
                // frame.
                if (counter != lastAngerEventCounter) {
                    lastAngerEventCounter = counter;
                    lastAngerEventTime = System.currentTimeMillis();
                }
                // Remove the counter marker from the displayed info
                info = info.substring(0, splitEUC) + info.substring(endEUC + 2);
                mainInfo = info;
            } catch (Exception e) {
            }
        }

        // Check for recent events in mainInfo
        int recIdx = mainInfo.indexOf(" Recent Events ");
        if (recIdx != -1) {
            // Searches back from " Recent Events " to the nearest " | " before it. Everything
            // after that separator, including the heading itself, moves to recentInfo. If there is
            // no earlier separator, the text stays in mainInfo.
            int recentStartIdx = mainInfo.lastIndexOf(" | ", recIdx);
            if (recentStartIdx != -1) {
                recentInfo = mainInfo.substring(recentStartIdx + 3);
                mainInfo = mainInfo.substring(0, recentStartIdx);
            }
        }

        // Calculate animation progress for recent events
        float animProg = 1.0f;
        // The fade runs only when a marker was present. Full opacity holds for 5 s after the last
        // counter change, then drops linearly to 0 over the next second. For example, 5500 ms
        // elapsed gives animProg 0.5.
        if (splitEUC != -1) {
            long elapsed = System.currentTimeMillis() - lastAngerEventTime;
            if (elapsed > 5000) {
                animProg = Math.max(0, 1.0f - (elapsed - 5000) / 1000.0f);
            }
        }

        String[] mainLines = mainInfo.split("\\|");
        String[] recentLines = recentInfo.isEmpty() ? new String[0] : recentInfo.split("\\|");

        int lineSpacing = 10;
        // Calculate dynamic width based on all content
        int maxLineWidth = mc.f_91062_.m_92895_(title);
        for (String line : mainLines) {
            int currentWidth = mc.f_91062_.m_92895_(line.trim());
            if (currentWidth > maxLineWidth)
                maxLineWidth = currentWidth;
        }
        for (String line : recentLines) {
            int currentWidth = mc.f_91062_.m_92895_(line.trim());
            if (currentWidth > maxLineWidth)
                maxLineWidth = currentWidth;
        }

        int width = maxLineWidth + 12;
        int mainHeight = (mainLines.length + 1) * lineSpacing + 10;
        // The recent section's height shrinks with the fade. For example, 3 lines at animProg 0.5
        // gives (int)(3.5*10*0.5) = 17 px, so the background contracts as well.
        int recentHeight = (recentLines.length > 0 ? (int) ((recentLines.length + 0.5) * lineSpacing * animProg) : 0);
        int totalHeight = mainHeight + recentHeight;

        // Background - base
        guiGraphics.m_280509_(x, y, x + width, y + totalHeight, 0xAA000000);

        // Header
        guiGraphics.m_280056_(mc.f_91062_, title, x + 6, y + 6, 0xFFFFFF, true);
        guiGraphics.m_280509_(x + 5, y + 16, x + width - 5, y + 17, 0x44FFFFFF);

        // Main Info
        int currentY = y + 22;
        for (int i = 0; i < mainLines.length; i++) {
            String line = mainLines[i].trim();
            // Empty segments get no row here, although mainHeight still counted them.
            if (line.isEmpty())
                continue;
            guiGraphics.m_280056_(mc.f_91062_, line, x + 6, currentY, 0xFFFFFF, true);
            currentY += lineSpacing;
        }

        // Recent Events (Animated)
        if (animProg > 0.01f && recentLines.length > 0) {
            int alpha = (int) (255 * animProg);
            int recentColor = (alpha << 24) | 0xFFFFFF;

            // Clips text to the panel rectangle so lines past the shrinking background stay
            // hidden. The extra 5 px below separates the recent events from the main lines.
            guiGraphics.m_280588_(x, y, x + width, y + totalHeight); // Clip
            currentY += 5;
            for (int i = 0; i < recentLines.length; i++) {
                String line = recentLines[i].trim();
                if (line.isEmpty())
                    continue;
                guiGraphics.m_280056_(mc.f_91062_, line, x + 6, currentY, recentColor, true);
                currentY += lineSpacing;
            }
            guiGraphics.m_280618_(); // Reset scissors
        }
    }
}
