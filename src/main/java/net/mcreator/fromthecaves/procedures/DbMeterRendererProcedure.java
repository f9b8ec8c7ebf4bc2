/*
 * Draws a sound-level meter on the client HUD after each GUI render pass, but only while the
 * player's persistent data flags it as visible. The level comes from a per-player map in
 * SessionVariables, and a stored position string chooses where the meter goes. Most positions draw
 * a vertical bar with the number and a "dB" label below it, and one position draws a horizontal
 * bar with the text above it. Both bar kinds map -60..0 onto their length and take their fill
 * colour from one shared banding method.
 */
package net.mcreator.fromthecaves.procedures;

import net.mcreator.fromthecaves.SessionVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only hook that draws the meter in the Post phase of GUI rendering.
 */
@Mod.EventBusSubscriber(modid = "from_the_caves", value = Dist.CLIENT)
public class DbMeterRendererProcedure {
   /**
    * Normal bars are used at the screen edges and corners; small bars are used beside the hotbar.
    */
   private static final int BAR_WIDTH_NORMAL = 10;
   private static final int BAR_HEIGHT_NORMAL = 110;
   private static final int BAR_WIDTH_SMALL = 8;
   private static final int BAR_HEIGHT_SMALL = 60;
   private static final int MARGIN = 10;

   /**
    * Runs once per rendered frame, so it only reads stored state and draws, with nothing
    * persisted.
    */
   @OnlyIn(Dist.CLIENT)
   @SubscribeEvent
   public static void onRenderGuiOverlay(RenderGuiEvent.Post event) {
      Minecraft mc = Minecraft.getInstance();
      if (mc.level != null && mc.player != null) {
         // getBoolean yields false for a missing key, so the meter stays hidden until the flag is
         // set.
         boolean isVisible = mc.player.getPersistentData().getBoolean("fromthecaves_dbMeterVisible");
         if (!isVisible && !mc.player.getPersistentData().contains("fromthecaves_dbMeterVisible")) {
            isVisible = false;
         }

         if (isVisible) {
            String position = mc.player.getPersistentData().getString("fromthecaves_dbMeterPosition");
            // A missing key reads back as an empty string, which falls back to the left placement.
            if (position.isEmpty()) {
               position = "left";
            }

            GuiGraphics guiGraphics = event.getGuiGraphics();
            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();
            // A player with no recorded level gets -60, which draws an empty bar that reads "-60".
            double dbLevel = SessionVariables.currentDbLevels.getOrDefault(mc.player.getUUID(), -60.0);
            // A position string that matches no case draws nothing.
            switch (position) {
               case "left":
                  // Centres the 110-high bar vertically; a screen height of 240 gives y = 65, so
                  // the bar spans 65..175 around 120.
                  renderVerticalBar(guiGraphics, mc, dbLevel, MARGIN, screenHeight / 2 - 55, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, false);
                  break;
               case "right":
                  renderVerticalBar(guiGraphics, mc, dbLevel, screenWidth - MARGIN - BAR_WIDTH_NORMAL, screenHeight / 2 - 55, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, true);
                  break;
               case "top_left":
                  renderVerticalBar(guiGraphics, mc, dbLevel, MARGIN, MARGIN, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, false);
                  break;
               case "top_right":
                  renderVerticalBar(guiGraphics, mc, dbLevel, screenWidth - MARGIN - BAR_WIDTH_NORMAL, MARGIN, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, true);
                  break;
               case "bottom_left":
                  // Leaves room below the bar for the number at height + 4 and the label 10 below
                  // it, so the label's bottom sits MARGIN above the screen edge.
                  renderVerticalBar(guiGraphics, mc, dbLevel, MARGIN, screenHeight - MARGIN - BAR_HEIGHT_NORMAL - 14 - mc.font.lineHeight, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, false);
                  break;
               case "bottom_right":
                  renderVerticalBar(guiGraphics, mc, dbLevel, screenWidth - MARGIN - BAR_WIDTH_NORMAL, screenHeight - MARGIN - BAR_HEIGHT_NORMAL - 14 - mc.font.lineHeight, BAR_WIDTH_NORMAL, BAR_HEIGHT_NORMAL, true);
                  break;
               case "hotbar_left": {
                  int hotbarY = screenHeight - 22;
                  // The small bar ends 5 above hotbarY, which is 22 above the screen bottom.
                  renderVerticalBar(guiGraphics, mc, dbLevel, MARGIN, hotbarY - BAR_HEIGHT_SMALL - 5, BAR_WIDTH_SMALL, BAR_HEIGHT_SMALL, false);
                  break;
               }
               case "hotbar_right": {
                  int hotbarY = screenHeight - 22;
                  renderVerticalBar(guiGraphics, mc, dbLevel, screenWidth - MARGIN - BAR_WIDTH_SMALL, hotbarY - BAR_HEIGHT_SMALL - 5, BAR_WIDTH_SMALL, BAR_HEIGHT_SMALL, true);
                  break;
               }
               case "above_hotbar": {
                  // Centres the fixed 90-wide, 6-high horizontal bar on the screen.
                  int xPos = screenWidth / 2 - 45;
                  int yPos = screenHeight - 50;
                  renderHorizontalBar(guiGraphics, mc, dbLevel, xPos, yPos, 90, 6);
                  break;
               }
               case "hotbar_right_side": {
                  // Places the bar 96 right of screen centre, with its text drawn to its right.
                  int hotbarRightX = screenWidth / 2 + 91 + 5;
                  int barTopY = screenHeight - 22 - BAR_HEIGHT_SMALL - 5;
                  renderVerticalBar(guiGraphics, mc, dbLevel, hotbarRightX, barTopY, BAR_WIDTH_SMALL, BAR_HEIGHT_SMALL, false);
               }
            }
         }
      }
   }

   private static void renderVerticalBar(
      GuiGraphics guiGraphics, Minecraft mc, double dbLevel, int x, int y, int width, int height, boolean textOnLeft
   ) {
      // Maps -60..0 dB onto the bar height
      int fillHeight = (int)((dbLevel + 60.0) / 60.0 * height);
      // Clamps levels outside -60..0, so +6 dB (121) draws as a full 110.
      fillHeight = Math.max(0, Math.min(fillHeight, height));
      // Background over the whole bar, then a 1-pixel border drawn just outside it on all four
      // sides.
      guiGraphics.fill(x, y, x + width, y + height, -1442840576);
      guiGraphics.fill(x - 1, y - 1, x + width + 1, y, -11184811);
      guiGraphics.fill(x - 1, y + height, x + width + 1, y + height + 1, -11184811);
      guiGraphics.fill(x - 1, y, x, y + height, -11184811);
      guiGraphics.fill(x + width, y, x + width + 1, y + height, -11184811);
      // A zero fill skips the colour rectangle, leaving only the background.
      if (fillHeight > 0) {
         int color = getColorForDb(dbLevel);
         // The fill grows upward from the bar's bottom edge.
         int fillStartY = y + height - fillHeight;
         guiGraphics.fill(x, fillStartY, x + width, y + height, color);
      }

      // Rounds to a whole number, so -42.6 shows as "-43".
      String dbText = String.format("%.0f", dbLevel);
      int textX;
      if (textOnLeft) {
         // Right-aligns the text to end 4 left of the bar; right-edge placements pass true so the
         // text stays on screen.
         textX = x - mc.font.width(dbText) - 4;
      } else {
         textX = x + width + 4;
      }

      int textY = y + height + 4;
      // The shadow is drawn first, offset by 1, so the main text overlays it.
      guiGraphics.drawString(mc.font, dbText, textX + 1, textY + 1, -1442840576, false);
      guiGraphics.drawString(mc.font, dbText, textX, textY, -1, false);
      String dbLabel = "dB";
      int labelX;
      if (textOnLeft) {
         labelX = x - mc.font.width(dbLabel) - 4;
      } else {
         labelX = x + width + 4;
      }

      // The unit label sits 10 below the number, with the same alignment rule.
      int labelY = textY + 10;
      guiGraphics.drawString(mc.font, dbLabel, labelX + 1, labelY + 1, -1442840576, false);
      guiGraphics.drawString(mc.font, dbLabel, labelX, labelY, -5592406, false);
   }

   private static void renderHorizontalBar(GuiGraphics guiGraphics, Minecraft mc, double dbLevel, int x, int y, int width, int height) {
      // Fills left to right, so -30 dB on the 90-wide bar fills 45.
      int fillWidth = (int)((dbLevel + 60.0) / 60.0 * width);
      fillWidth = Math.max(0, Math.min(fillWidth, width));
      guiGraphics.fill(x, y, x + width, y + height, -1442840576);
      guiGraphics.fill(x - 1, y - 1, x + width + 1, y, -11184811);
      guiGraphics.fill(x - 1, y + height, x + width + 1, y + height + 1, -11184811);
      guiGraphics.fill(x - 1, y, x, y + height, -11184811);
      guiGraphics.fill(x + width, y, x + width + 1, y + height, -11184811);
      if (fillWidth > 0) {
         int color = getColorForDb(dbLevel);
         guiGraphics.fill(x, y, x + fillWidth, y + height, color);
      }

      String dbText = String.format("%.0f dB", dbLevel);
      // The combined "value dB" text is centred over the bar, 10 above it.
      int textX = x + width / 2 - mc.font.width(dbText) / 2;
      int textY = y - 10;
      guiGraphics.drawString(mc.font, dbText, textX + 1, textY + 1, -1442840576, false);
      guiGraphics.drawString(mc.font, dbText, textX, textY, -1, false);
   }

   /**
    * Four bands, with each boundary going to the higher band: below -50, -50 up to -30, -30 up to
    * -15, and -15 or more, so exactly -50 takes the second colour.
    */
   private static int getColorForDb(double dbLevel) {
      if (dbLevel < -50.0) {
         return -587137280;
      } else if (dbLevel < -30.0) {
         return -570425600;
      } else {
         return dbLevel < -15.0 ? -570456064 : -570490880;
      }
   }
}
