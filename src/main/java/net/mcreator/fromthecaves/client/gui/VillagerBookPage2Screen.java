/*
 * Draws the second page of the villager book as a container screen: a 176 by 166 panel texture, a
 * 256 by 256 overlay placed above and to the left of it, and a column of translated text lines.
 * The level, position and player are copied from VillagerBookPage2Menu when the screen is built,
 * and guistate refers to that menu's static map. Escape closes the container through the player,
 * and init adds no widgets of its own.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.VillagerBookPage2Menu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class VillagerBookPage2Screen extends AbstractContainerScreen<VillagerBookPage2Menu> {

    /**
     * Refers to the menu's static map itself, so any entry put there is seen by the menu and by
     * every screen instance; this page stores nothing in it.
     */
    private final static HashMap<String, Object> guistate = VillagerBookPage2Menu.guistate;
    private final Level world;
    private final int x, y, z;
    private final Player entity;

    public VillagerBookPage2Screen(VillagerBookPage2Menu container, Inventory inventory, Component text) {
        super(container, inventory, text);
        this.world = container.world;
        this.x = container.x;
        this.y = container.y;
        this.z = container.z;
        this.entity = container.entity;
        // AbstractContainerScreen centres the panel from these sizes when it sets leftPos and
        // topPos in init, which runs after the constructor.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/villager_book_page_2.png");

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Order matters: the dimmed background first, then super.render draws renderBg, widgets
        // and renderLabels, and tooltips last so they sit on top.
        this.renderBackground(guiGraphics);
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // The shader colour is reset and blending turned on so texture alpha is respected;
        // blending is turned off again after both blits so later drawing is unaffected.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The texture size passed equals the drawn region, so the whole image is drawn once at 1:1
        // scale.
        guiGraphics.blit(texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);

        // The overlay starts 39 left of and 62 above the panel corner and reaches leftPos + 217
        // and topPos + 194, so it extends past the 176 by 166 panel on every side.
        guiGraphics.blit(new ResourceLocation("from_the_caves:textures/screens/26.png"), this.leftPos - 39, this.topPos - 62, 0, 0, 256, 256, 256, 256);

        RenderSystem.disableBlend();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key code; closing through the player also tells the server the menu
        // is closed, and returning true keeps the key from the default handling.
        if (key == 256) {
            this.minecraft.player.closeContainer();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel corner because container labels are drawn
        // translated to leftPos and topPos; a negative y such as -12 places text above the panel,
        // over the overlay.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_this_cross"), 0, -12, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_was_sealed"), -4, 0, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_to_protect"), -3, 11, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_you_and"), 1, 23, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_families"), 0, 36, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_if_you"), 1, 55, -12829636, false);
        // The two warning lines share one colour value, different from the lines above, and the
        // lines from "do not enter" onward use a third.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_heed_this"), 2, 68, -3407872, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_warning"), 2, 79, -3407872, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_do_not_enter"), 1, 92, -10092544, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_the_old_mines"), 0, 104, -10092544, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_of_amos"), 1, 123, -10092544, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_dark_secrets"), 1, 140, -10092544, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_and_dangers"), 1, 150, -10092544, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_lie_within"), 1, 162, -10092544, false);
        // Drawn last but placed at y = 114, between the lines at 104 and 123, so the call order
        // here does not follow reading order.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book_page_2.label_mineshafts"), 1, 114, -10092544, false);
    }

    /**
     * Only the superclass setup runs, which positions the panel from imageWidth and imageHeight.
     */
    @Override
    public void init() {
        super.init();
    }

}
