/*
 * Lets the player choose where a dB meter is drawn and whether it is shown, storing both in the
 * player's persistent NBT as fromthecaves_dbMeterPosition and fromthecaves_dbMeterVisible. init
 * loads the saved values into currentPosition and currentVisible, then builds a scrollable column
 * showing four of ten position buttons, a visibility toggle and a Done button. Each click changes
 * a field, writes both fields with saveSettings and calls rebuildWidgets, so the check marks are
 * redrawn from the fields. render shows the chosen position's short name and the visibility, and
 * Done returns to the screen passed to the constructor.
 */
package net.mcreator.fromthecaves.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class DbMeterSettingsScreen extends Screen {

    private final Screen lastScreen;
    /**
     * Fallback used when no player exists, because init only overwrites these fields from NBT when
     * one does; in that case clicks still change the fields for display, but nothing is saved.
     */
    private String currentPosition = "left";
    private boolean currentVisible;
    private int scrollOffset = 0;
    /**
     * With ten positions and four rows, the offset ranges from 0 to 6.
     */
    private static final int MAX_VISIBLE_BUTTONS = 4;

    public DbMeterSettingsScreen(Screen lastScreen) {
        super(Component.literal("dB Meter Settings"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        super.init();

        if (minecraft != null && minecraft.player != null) {
            currentPosition = minecraft.player.getPersistentData().getString("fromthecaves_dbMeterPosition");
            // A missing tag reads as an empty string, which maps to the left position.
            if (currentPosition.isEmpty()) {
                currentPosition = "left"; // Default
            }
            currentVisible = minecraft.player.getPersistentData().getBoolean("fromthecaves_dbMeterVisible");
            // If the tag doesn't exist, default to hidden
            if (!minecraft.player.getPersistentData().contains("fromthecaves_dbMeterVisible")) {
                currentVisible = false;
            }
        }

        int startY = 60;
        int buttonSpacing = 20;

        // Each pair is the stored key and its button label; a key also needs a case in
        // getPositionName, or the preview line shows Unknown.
        String[][] positions = {{"left", "Left Side (Center)"}, {"right", "Right Side (Center)"}, {"top_left", "Top Left Corner"}, {"top_right", "Top Right Corner"}, {"bottom_left", "Bottom Left Corner"}, {"bottom_right", "Bottom Right Corner"}, {"hotbar_left", "Hotbar Left (Small)"}, {"hotbar_right", "Hotbar Right (Small)"}, {"above_hotbar", "Above Hotbar (Horizontal)"}, {"hotbar_right_side", "Hotbar Right Side"}};

        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲ Scroll Up"), button -> {
                scrollOffset = Math.max(0, scrollOffset - 1);
                rebuildWidgets();
            }).bounds(width / 2 + 110, startY, 80, 20).build());
        }

        // The down button disappears at offset 6, where positions 6 to 9 show, and it is placed
        // beside the fourth row at y = 60 + 4 * 20 - 20 = 120.
        if (positions.length > MAX_VISIBLE_BUTTONS && scrollOffset < positions.length - MAX_VISIBLE_BUTTONS) {
            addRenderableWidget(Button.builder(Component.literal("▼ Scroll Down"), button -> {
                scrollOffset = Math.min(positions.length - MAX_VISIBLE_BUTTONS, scrollOffset + 1);
                rebuildWidgets();
            }).bounds(width / 2 + 110, startY + (MAX_VISIBLE_BUTTONS * buttonSpacing) - buttonSpacing, 80, 20).build());
        }

        int endIndex = Math.min(positions.length, scrollOffset + MAX_VISIBLE_BUTTONS);

        for (int i = scrollOffset; i < endIndex; i++) {
            final String posKey = positions[i][0];
            final String posLabel = positions[i][1];
            // Visible rows always start at y = 60 whatever the offset, 20 pixels apart, so the
            // four rows sit at 60, 80, 100 and 120.
            int yPos = startY + ((i - scrollOffset) * buttonSpacing);

            // The check mark compares stored keys, so a saved key missing from the table marks no
            // row.
            addRenderableWidget(Button.builder(Component.literal(currentPosition.equals(posKey) ? "✓ " + posLabel : posLabel), button -> {
                // The field changes before saving so saveSettings writes the new key together with
                // the current visibility.
                currentPosition = posKey;
                saveSettings();
                rebuildWidgets();
            }).bounds(width / 2 - 100, yPos, 200, 20).build());
        }

        // The toggle sits below the four rows: 60 + 4 * 20 + 10 = 150.
        int visibilityY = startY + (MAX_VISIBLE_BUTTONS * buttonSpacing) + 10;
        addRenderableWidget(Button.builder(Component.literal(currentVisible ? "✓ Visible" : "Hidden"), button -> {
            currentVisible = !currentVisible;
            saveSettings();
            rebuildWidgets();
        }).bounds(width / 2 - 100, visibilityY, 200, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> minecraft.setScreen(lastScreen)).bounds(width / 2 - 100, height - 30, 200, 20).build());
    }

    /**
     * Writes both tags on every change, and only when a player exists.
     */
    private void saveSettings() {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.getPersistentData().putString("fromthecaves_dbMeterPosition", currentPosition);
            minecraft.player.getPersistentData().putBoolean("fromthecaves_dbMeterVisible", currentVisible);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics);

        guiGraphics.drawCenteredString(font, this.title, width / 2, 20, 0xFFFFFF);

        String subtitle = "Customize your voice detection meter";
        guiGraphics.drawCenteredString(font, subtitle, width / 2, 35, 0xAAAAAA);

        guiGraphics.drawCenteredString(font, "Position", width / 2, 48, 0xFFFFFF);

        // The heading is drawn at 146, while init places the toggle at 150; the two values are not
        // linked, so moving one means updating the other by hand.
        int visibilityY = 158;
        guiGraphics.drawCenteredString(font, "Visibility", width / 2, visibilityY - 12, 0xFFFFFF);

        // The preview reads the fields rather than NBT, so it updates right after a click.
        String positionName = getPositionName(currentPosition);
        String previewText = String.format("%s | %s", positionName, currentVisible ? "Visible" : "Hidden");
        guiGraphics.drawCenteredString(font, previewText, width / 2, height - 50, 0x00FF00);

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Maps a stored key to the short name used in the preview, which differs from the longer
     * button labels; any unrecognised key gives Unknown.
     */
    private String getPositionName(String key) {
        switch (key) {
            case "left":
                return "Left Center";
            case "right":
                return "Right Center";
            case "top_left":
                return "Top Left";
            case "top_right":
                return "Top Right";
            case "bottom_left":
                return "Bottom Left";
            case "bottom_right":
                return "Bottom Right";
            case "hotbar_left":
                return "Hotbar Left";
            case "hotbar_right":
                return "Hotbar Right";
            case "above_hotbar":
                return "Above Hotbar";
            case "hotbar_right_side":
                return "Hotbar Right Side";
            default:
                return "Unknown";
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses the game while the settings are open.
        return true;
    }

}
