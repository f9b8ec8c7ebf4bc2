/*
 * Shows the freemode warning as a plain Screen rather than a container screen, so it lays out its
 * panel itself through leftPos and topPos. m_7856_ centres a 250 by 166 panel and adds one yes
 * button. m_88315_ draws two textures and six text lines at panel-relative positions, then calls
 * super last. The yes button sets ConfigScreenConfiguration.FREEMODE_WARN_SHOWN to true, calls
 * SPEC.save(), then calls m_7379_. This class overrides m_7379_ to pass a new TitleScreen to
 * m_91152_.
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

public class TitleFreemodeWarnWarningScreen extends Screen {
    /**
     * This is the fixed panel size. It is never reassigned and is read only by m_7856_ and
     * m_88315_.
     */
    private int imageWidth = 250;
    private int imageHeight = 166;
    /**
     * These are set only in m_7856_. Until that runs they hold Java's default 0, so m_88315_ and
     * renderLabels would offset everything from 0.
     */
    private int leftPos;
    private int topPos;

    public TitleFreemodeWarnWarningScreen() {
        super(Component.m_237115_("gui.from_the_caves.title_freemode_warn.title"));
    }

    private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_freemode_warn.png");

    @Override
    public void m_7856_() {
        super.m_7856_();
        // Java integer division truncates. With f_96543_ = 481, (481 - 250) / 2 = 115, and the
        // button then starts at 115 + 97 = 212. If f_96543_ is below 250 the result is negative;
        // for example, 240 gives -5.
        this.leftPos = (this.f_96543_ - this.imageWidth) / 2;
        this.topPos = (this.f_96544_ - this.imageHeight) / 2;
        
        // Add YES button
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_freemode_warn.button_yes"), e -> {
            // Save that the warning was shown
            ConfigScreenConfiguration.FREEMODE_WARN_SHOWN.set(true);
            // SPEC.save() is called right after the set and before m_7379_, so the save happens
            // before the screen is switched to TitleScreen.
            ConfigScreenConfiguration.SPEC.save();
            
            // Close this screen and return to the title screen
            this.m_7379_();
        }).m_252987_(this.leftPos + 97, this.topPos + 135, 40, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(guiGraphics);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        
        // Draw background texture
        guiGraphics.m_280163_(texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
        
        // This uses the same 200 by 200 image and offsets (+122, -37) as TitleFreemodeWarnScreen,
        // but computed from leftPos and topPos instead of the container fields.
        guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), 
            this.leftPos + 122, this.topPos - 37, 0, 0, 200, 200, 200, 200);
            
        RenderSystem.disableBlend();
        
        // Render the labels
        renderLabels(guiGraphics);
        
        // super runs after the textures, the blend reset and the labels, so anything it draws is
        // issued after them.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
    }
    
    /**
     * Each position is leftPos or topPos plus the same offsets TitleFreemodeWarnScreen uses in
     * m_280003_, with the same int arguments, so the text moves with the centred panel. This is
     * called only from m_88315_.
     */
    private void renderLabels(GuiGraphics guiGraphics) {
        // Draw warning text offset by the panel position
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_from_the_caves_includes"), 
            this.leftPos + 54, this.topPos + 7, -13434880, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_contains_flashing_light_effects"), 
            this.leftPos + 8, this.topPos + 26, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_effects_that_may_cause"), 
            this.leftPos + 8, this.topPos + 37, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_or_seizures_for_individuals"), 
            this.leftPos + 8, this.topPos + 49, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_do_you_want_to_activate"), 
            this.leftPos + 8, this.topPos + 69, -12829636, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_its_released_to_the_public"), 
            this.leftPos + 8, this.topPos + 82, -12829636, false);
    }

    /**
     * This override makes the yes button's m_7379_ call, and any other caller, switch to a newly
     * built TitleScreen through m_91152_ instead of running the inherited method.
     */
    @Override
    public void m_7379_() {
        // Return to the title screen
        this.f_96541_.m_91152_(new TitleScreen());
    }
    
    /**
     * This is a constant false. Unlike the container screens here, this class has no m_7933_
     * override, so key code 256 is not intercepted.
     */
    @Override
    public boolean m_6913_() {
        return false;
    }
}
