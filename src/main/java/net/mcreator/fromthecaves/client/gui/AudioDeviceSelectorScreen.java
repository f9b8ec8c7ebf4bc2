/*
 * Lists the audio input devices reported by AudioCapture as a scrolling column of buttons, five at
 * a time, and lets the player pick one. A pick is stored in the player's persistent NBT under
 * fromthecaves_selectedMixer, capture is restarted on that device, and the widgets are rebuilt so
 * the check mark moves. Scrolling and selection both change state and then call rebuildWidgets,
 * which clears the widgets and reruns init, so every button, including which scroll buttons exist,
 * is derived there from scrollOffset and the device list. Another button opens
 * DbMeterSettingsScreen with this screen as its parent.
 */
package net.mcreator.fromthecaves.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.fromthecaves.AudioCapture;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AudioDeviceSelectorScreen extends Screen {

    private final Screen lastScreen;
    private List<String> audioDevices;
    /**
     * Index of the first visible device; the scroll buttons keep it between 0 and size minus 5,
     * and init never resets it, so it survives rebuildWidgets.
     */
    private int scrollOffset = 0;

    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 20;

    private static final int MAX_VISIBLE = 5;

    public AudioDeviceSelectorScreen(Screen lastScreen) {
        super(Component.literal("Select Audio Input Device"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        super.init();

        // The list is queried again on every init, so each rebuild after a scroll or a selection
        // also refreshes it; null and empty names are dropped and never become buttons.
        String[] devices = AudioCapture.getAudioDevices();
        this.audioDevices = new ArrayList<>();
        for (String device : devices) {

            if (device != null && !device.isEmpty()) {
                this.audioDevices.add(device);
            }
        }

        addRenderableWidget(Button.builder(Component.literal("dB Meter Settings"), button -> {
            minecraft.setScreen(new DbMeterSettingsScreen(this));
        }).bounds(width / 2 - 100, height - 55, 200, BUTTON_HEIGHT).build());

        addRenderableWidget(Button.builder(Component.literal("Close"), button -> {
            minecraft.setScreen(lastScreen);
        }).bounds(width / 2 - 100, height - 30, 200, BUTTON_HEIGHT).build());

        // The up button exists only when rows are hidden above, and it sits beside the first row
        // at y = 50.
        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲ Scroll Up"), button -> {
                scrollOffset = Math.max(0, scrollOffset - 1);
                rebuildWidgets();
            }).bounds(width / 2 + 110, 50, 80, BUTTON_HEIGHT).build());
        }

        // Example with 8 devices: the down button shows at offsets 0, 1 and 2 and disappears at 3,
        // where devices 3 to 7 are visible.
        if (audioDevices.size() > MAX_VISIBLE && scrollOffset < audioDevices.size() - MAX_VISIBLE) {
            addRenderableWidget(Button.builder(Component.literal("▼ Scroll Down"), button -> {
                scrollOffset = Math.min(audioDevices.size() - MAX_VISIBLE, scrollOffset + 1);
                rebuildWidgets();
            }).bounds(width / 2 + 110, height - 105, 80, BUTTON_HEIGHT).build());
        }

        int startY = 50;
        // Clamping to the list size handles short lists: with 3 devices and offset 0 the loop runs
        // i = 0 to 2 only.
        int endIndex = Math.min(audioDevices.size(), scrollOffset + MAX_VISIBLE);

        for (int i = scrollOffset; i < endIndex; i++) {
            final String deviceName = audioDevices.get(i);
            // Rows are placed by their distance from the offset, so the first visible device is
            // always at y = 50; with offset 2, device 4 lands at 50 + 2 * 20 = 90.
            int yPos = startY + (i - scrollOffset) * BUTTON_SPACING;

            String currentDevice = "";
            if (minecraft != null && minecraft.player != null) {
                // Without a player the selection stays empty, and since empty names were filtered
                // out, no row gets the check mark.
                currentDevice = minecraft.player.getPersistentData().getString("fromthecaves_selectedMixer");
            }

            boolean isSelected = deviceName.equals(currentDevice);

            Component buttonText = Component.literal(isSelected ? "✓ " + deviceName : deviceName);

            addRenderableWidget(Button.builder(buttonText, button -> {
                selectDevice(deviceName);
            }).bounds(width / 2 - 200, yPos, 400, BUTTON_HEIGHT).build());
        }

    }

    /**
     * Does nothing when there is no player, so the choice is neither saved nor applied.
     */
    private void selectDevice(String deviceName) {
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.getPersistentData().putString("fromthecaves_selectedMixer", deviceName);

            // Capture is stopped first and then started on the chosen name, even when that name
            // was already selected.
            AudioCapture.stopCapture();
            AudioCapture.startCapture(deviceName);

            rebuildWidgets();

        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics);

        guiGraphics.drawCenteredString(font, this.title, width / 2, 20, 0xFFFFFF);

        String info = "Select your audio input device for voice detection";
        guiGraphics.drawCenteredString(font, info, width / 2, 35, 0xAAAAAA);

        String currentDevice = "";
        if (minecraft != null && minecraft.player != null) {
            currentDevice = minecraft.player.getPersistentData().getString("fromthecaves_selectedMixer");
        }

        if (currentDevice != null && !currentDevice.isEmpty()) {
            // Names longer than 40 characters are cut to 37 plus an ellipsis, so a 50-character
            // name shows as 40 characters; shorter names are shown whole.
            String current = "Current: " + (currentDevice.length() > 40 ? currentDevice.substring(0, 37) + "..." : currentDevice);
            guiGraphics.drawCenteredString(font, current, width / 2, height - 70, 0x00FF00);
        }

        if (audioDevices.size() > MAX_VISIBLE) {
            // Example: 12 devices at offset 3 give "Showing 4-8 of 12 devices".
            String counter = String.format("Showing %d-%d of %d devices", scrollOffset + 1, Math.min(audioDevices.size(), scrollOffset + MAX_VISIBLE), audioDevices.size());
            guiGraphics.drawCenteredString(font, counter, width / 2, height - 85, 0xCCCCCC);
        }

        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true asks the game to pause while this screen is open.
        return true;
    }

}
