/*
 * Draws the first page of the villager book as a container screen with a next-page image button.
 * Construction copies the level, block position and player from VillagerBookMenu; init positions
 * the panel and builds the button, which sends a VillagerBookButtonMessage with id 0 and those
 * coordinates to the server and also runs handleButtonAction on the client. The button is stored
 * under button:imagebutton_nextpage in the static guistate map that this screen shares with the
 * menu. Rendering goes dimmed background, panel and overlay textures, translated labels, then
 * tooltips.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.network.VillagerBookButtonMessage;
import net.mcreator.fromthecaves.world.inventory.VillagerBookMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class VillagerBookScreen extends AbstractContainerScreen<VillagerBookMenu> {

    /**
     * The menu's static map itself, shared by the menu and every instance of this screen.
     */
    private final static HashMap<String, Object> guistate = VillagerBookMenu.guistate;
    private final Level world;
    private final int x, y, z;
    private final Player entity;
    /**
     * Recreated on every init, and each init replaces the guistate entry, so the field and the map
     * hold the latest instance.
     */
    ImageButton imagebutton_nextpage;

    public VillagerBookScreen(VillagerBookMenu container, Inventory inventory, Component text) {
        super(container, inventory, text);
        this.world = container.world;
        // These coordinates and the player are passed to the button message and to the client-side
        // handler.
        this.x = container.x;
        this.y = container.y;
        this.z = container.z;
        this.entity = container.entity;
        this.imageWidth = 176;
        // Used by the superclass to centre the panel when init computes leftPos and topPos.
        this.imageHeight = 166;
    }

    private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/villager_book.png");

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // The background comes first and tooltips last; super.render draws renderBg, widgets and
        // labels in between.
        this.renderBackground(guiGraphics);
        super.render(guiGraphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        // Blending is enabled only around the two blits so texture alpha is respected without
        // affecting later drawing.
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        guiGraphics.blit(texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);

        // The overlay starts 36 left of and 60 above the panel corner and reaches leftPos + 220
        // and topPos + 196, extending past the panel on every side.
        guiGraphics.blit(new ResourceLocation("from_the_caves:textures/screens/25.png"), this.leftPos - 36, this.topPos - 60, 0, 0, 256, 256, 256, 256);

        RenderSystem.disableBlend();
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // GLFW's Escape key code; closing through the player also notifies the server, and
        // returning true stops further key handling.
        if (key == 256) {
            this.minecraft.player.closeContainer();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Label coordinates are relative to the panel corner, and negative values place text above
        // or left of the panel.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_warning_the_cross_was_taken_fro"), 18, -7, -3407872, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_this_cross_was_taken_from"), -1, 21, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_taken_from_amos"), -6, 32, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_mines"), 0, 44, -6750208, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_according_to"), 0, 65, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_some_villagers_those"), -6, 76, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_mines_and"), -1, 87, -12829636, false);
        // Continues the line at y = 87 started by label_mines_and; its fixed x of 47 assumes that
        // text's rendered width, so a longer translation can overlap it.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_that_cross"), 47, 87, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_cross_are"), -1, 99, -12829636, false);
        // Same split as above on y = 99, continuing label_cross_are from x = 55.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_cursed_or"), 55, 99, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_or_possessed"), -6, 110, -12829636, false);
        // Shares y = 32 with label_taken_from_amos, starting at x = 56, and uses the same colour
        // value as label_mines.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_amos"), 56, 32, -6750208, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_empty"), 8, 3, -6750208, false);
        // Caption for the next page, near the bottom edge of the 166-high panel, with label_empty1
        // beside it at x = 144.
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_next_page"), 94, 161, -12829636, false);
        guiGraphics.drawString(this.font, Component.translatable("gui.from_the_caves.villager_book.label_empty1"), 144, 161, -12829636, false);
    }

    @Override
    public void init() {
        super.init();
        // The 512 by 512 size makes the button span from 71 left and 102 above the panel corner to
        // 441 right and 410 below it, covering the whole panel; a texture-offset step of 0 makes
        // the hovered state use the same image region.
        this.imagebutton_nextpage = new ImageButton(this.leftPos + -71, this.topPos + -102, 512, 512, 0, 0, 0, new ResourceLocation("from_the_caves:textures/screens/atlas/imagebutton_nextpage.png"), 512, 512, e -> {
            // The message goes to the server first, and then the same handler runs on the client
            // with the same id and coordinates, so the action is handled on both sides.
            FromTheCavesMod.PACKET_HANDLER.sendToServer(new VillagerBookButtonMessage(0, x, y, z));
            VillagerBookButtonMessage.handleButtonAction(entity, 0, x, y, z);
        });
        // Kept in the shared map so it can reach the current button; a rebuild overwrites the
        // entry with the new instance.
        guistate.put("button:imagebutton_nextpage", imagebutton_nextpage);
        this.addRenderableWidget(imagebutton_nextpage);
    }
}
