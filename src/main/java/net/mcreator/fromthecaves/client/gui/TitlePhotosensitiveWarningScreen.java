/*
 * Shows a one-time photosensitivity prompt as a centered 250x166 panel with two buttons that
 * record the player's answer in ConfigScreenConfiguration. Either button sets
 * PHOTOSENSITIVE_MODE_ENABLED to its answer, marks PHOTOSENSITIVE_WARNING_SHOWN, saves SPEC and
 * passes a new TitleResetConfigWarningScreen to m_91152_. TitleScreenEventHandler puts this screen
 * in place of an opening TitleScreen while that flag is false. m_7856_ must run before m_88315_,
 * because it computes leftPos and topPos, and every image, label and button is placed as an offset
 * from them.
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

public class TitlePhotosensitiveWarningScreen extends Screen {

    /**
     * Panel size in pixels, used both to center the panel and as the drawn size and full texture
     * size of the background image.
     */
    private int imageWidth = 250;
    private int imageHeight = 166;
    /**
     * Panel corner, zero until m_7856_ assigns it from the current f_96543_ and f_96544_.
     */
    private int leftPos;
    private int topPos;

    public TitlePhotosensitiveWarningScreen() {
        super(Component.m_237115_("gui.from_the_caves.title_photosensitive.title"));
    }

    private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_photosensitive.png");

    @Override
    public void m_7856_() {
        super.m_7856_();

        // Integer division centers the panel: with f_96543_ 854 and f_96544_ 480, leftPos is
        // (854-250)/2 = 302 and topPos is (480-166)/2 = 157; a width below 250 gives a negative
        // leftPos.
        leftPos = (this.f_96543_ - imageWidth) / 2;
        topPos = (this.f_96544_ - imageHeight) / 2;

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_photosensitive.button_yes"), btn -> {
            ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(true);
            // The shown flag is set and saved with SPEC before leaving, so TitleScreenEventHandler
            // stops putting this screen in place of the title screen.
            ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(true);
            ConfigScreenConfiguration.SPEC.save();
            // Both answers lead to the same next screen; only the saved mode value differs.
            this.f_96541_.m_91152_(new TitleResetConfigWarningScreen());
        }).m_252987_(leftPos + 43, topPos + 133, 40, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_photosensitive.button_no"), btn -> {
            ConfigScreenConfiguration.PHOTOSENSITIVE_MODE_ENABLED.set(false);
            ConfigScreenConfiguration.PHOTOSENSITIVE_WARNING_SHOWN.set(true);
            ConfigScreenConfiguration.SPEC.save();
            this.f_96541_.m_91152_(new TitleResetConfigWarningScreen());
        }).m_252987_(leftPos + 178, topPos + 133, 35, 20).m_253136_());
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

        // This 200x200 image at offset (122, -37) rises 37 pixels above the panel and runs to x
        // 322, past the panel's 250 width.
        guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), leftPos + 122, topPos - 37, 0.0F, 0.0F, 200, 200, 200, 200);

        RenderSystem.disableBlend();

        renderLabels(guiGraphics);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }


    private void renderLabels(GuiGraphics guiGraphics) {
        // Label positions are offsets from leftPos and topPos; the five body lines step down 9
        // pixels each, from y 25 to 61.
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_from_the_caves_includes"), leftPos + 88, topPos + 7, -13434880, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_contains_flashing_light_effects"), leftPos + 70, topPos + 25, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_effects_that_may_cause"), leftPos + 43, topPos + 34, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_or_seizures_for_individuals"), leftPos + 43, topPos + 43, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_photosensitive_epilepsy_or_simil"), leftPos + 43, topPos + 52, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_sensitivities"), leftPos + 88, topPos + 61, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_do_you_want_to_activate"), leftPos + 70, topPos + 97, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_photosensitive_mode"), leftPos + 70, topPos + 106, -3407872, false);
    }

    @Override
    public void m_7379_() {
        // Hands a new TitleScreen to m_91152_ without touching config, so while
        // PHOTOSENSITIVE_WARNING_SHOWN stays false, TitleScreenEventHandler replaces that
        // TitleScreen with this prompt again if the opening reaches it.
        this.f_96541_.m_91152_(new TitleScreen());
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
