/*
 * Draws a 176 by 166 container screen for ReciperevealMenu with two textures and three translated
 * text lines, and it has no buttons. The constructor copies the menu's world, x, y, z and entity,
 * then sets the panel size fields. m_7286_ places both textures relative to f_97735_ and f_97736_,
 * while m_280003_ places text at fixed coordinates. m_7933_ handles key code 256 itself instead of
 * passing it on.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.ReciperevealMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ReciperevealScreen extends AbstractContainerScreen<ReciperevealMenu> {
	/**
	 * This is the same static map object as ReciperevealMenu.guistate, so either class sees what
	 * the other puts in it. This screen adds nothing to it.
	 */
	private final static HashMap<String, Object> guistate = ReciperevealMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	public ReciperevealScreen(ReciperevealMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// f_97726_ and f_97727_ are each passed twice to m_280163_ in m_7286_, so changing them
		// here changes both pairs of size arguments for the base texture.
		this.f_97726_ = 176;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/recipereveal.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
		// The 256 by 256 image starts 35 left of and 8 above the panel origin. It ends at x = 221
		// and y = 248, so it reaches past the 176 by 166 panel on every side.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/diseno_sin_titulo_53.png"), this.f_97735_ - 35, this.f_97736_ - 8, 0, 0, 256, 256, 256, 256);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// For key code 256 this calls m_6915_ on f_96541_.f_91074_ and returns true, so super
		// never receives that key. Every other key goes to super unchanged.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// These are fixed numbers with no f_97735_ or f_97736_ added, unlike the blits in m_7286_.
		// Both ingredient lines use x = 54 and sit 12 apart vertically.
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.recipereveal.label_recipe_for_cross"), 23, 15, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.recipereveal.label_4_sticks"), 54, 38, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.recipereveal.label_1_redstone"), 54, 50, -12829636, false);
	}

	@Override
	public void m_7856_() {
		// This only delegates to super and adds no widgets.
		super.m_7856_();
	}
}
