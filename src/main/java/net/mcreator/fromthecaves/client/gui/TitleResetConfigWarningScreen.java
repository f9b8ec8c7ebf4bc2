/*
 * Shows the reset-config notice as a plain Screen, with the same panel, images and labels as
 * TitleResetConfigScreen around a centered 250x166 panel that it positions itself. Its one button
 * calls m_7379_, which picks the next screen from FREEMODE_WARN_SHOWN:
 * TitleFreemodeWarnWarningScreen when the flag is false, otherwise a new TitleScreen.
 * TitlePhotosensitiveWarningScreen opens it after saving its answer, so the screens run in this
 * order: photosensitive prompt, this notice, then the freemode warning or the title screen. It
 * reads config but writes none.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class TitleResetConfigWarningScreen extends Screen {

    private int imageWidth = 250;
    private int imageHeight = 166;
    private int leftPos;
    private int topPos;

    public TitleResetConfigWarningScreen() {
        super(Component.m_237115_("gui.from_the_caves.title_reset_config.title"));
    }

    private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_reset_config.png");

    @Override
    public void m_7856_() {
        super.m_7856_();

        // Determine the top-left corner of the GUI
        leftPos = (this.f_96543_ - imageWidth) / 2;
        topPos = (this.f_96544_ - imageHeight) / 2;

        // Use leftPos and topPos to position the button
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_reset_config.button_yes"), btn -> {
            // The button goes through m_7379_, so the button and any other m_7379_ caller take the
            // same branch.
            m_7379_();
        }).m_252987_(leftPos + 100, topPos + 137, 40, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Draw the default background first
        this.m_280273_(guiGraphics);

        // Now draw the custom background
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.m_280163_(texture, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight);
        // Same 200x200 image as the photosensitive prompt, but at x offset 120 rather than 122.
        guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), leftPos + 120, topPos - 37, 0.0F, 0.0F, 200, 200, 200, 200);
        // This 512x384 image starts at (-100, -119) and ends at (412, 265), overhanging the
        // 250x166 panel on all sides; it is drawn after the other two, so it lies over them.
        guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/titleconfig.png"), leftPos - 100, topPos - 119, 0.0F, 0.0F, 512, 384, 512, 384);
        RenderSystem.disableBlend();

        // Draw text labels using the same leftPos and topPos
        renderLabels(guiGraphics);

        // Let the superclass handle rendering buttons and other widgets
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }

    private void renderLabels(GuiGraphics guiGraphics) {
        // These are the same offsets that TitleResetConfigScreen passes without a base; here they
        // are added to leftPos and topPos.
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_from_the_caves_includes"), leftPos + 88, topPos + 7, -13434880, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_make_sure_to_check_this_mods_co"), leftPos + 8, topPos + 32, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_this_mods_config"), leftPos + 7, topPos + 44, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_and_please_restore"), leftPos + 8, topPos + 76, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_the_config_to"), leftPos + 8, topPos + 89, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_values"), leftPos + 8, topPos + 101, -12829636, false);
    }

    @Override
    public void m_7379_() {
        // For example, if the photosensitive prompt was answered but FREEMODE_WARN_SHOWN is still
        // false, the button leads to TitleFreemodeWarnWarningScreen; once that flag is true, it
        // goes straight to a new TitleScreen.
        if (!ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.get()) {
            this.f_96541_.m_91152_(new TitleFreemodeWarnWarningScreen());
        } else {
            this.f_96541_.m_91152_(new TitleScreen());
        }
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
