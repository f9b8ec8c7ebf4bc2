/*
 * Container screen for ICReciperevealMenu that draws a fixed background, an overlaid 256x256 image
 * and three translated labels. It has no widgets of its own. It copies the world, block position
 * and player from the menu when it is constructed.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.ICReciperevealMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ICReciperevealScreen extends AbstractContainerScreen<ICReciperevealMenu> {
	/**
	 * Refers to the same map object as the menu's static guistate, so any entries are shared with
	 * it.
	 */
	private final static HashMap<String, Object> guistate = ICReciperevealMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	public ICReciperevealScreen(ICReciperevealMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// These 176 and 166 values are also passed as the texture dimensions in m_7286_, so the
		// background image is drawn at a 1:1 scale.
		this.f_97726_ = 176;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/ic_recipereveal.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		// The shader colour is reset and blending is enabled so transparent texture pixels blend.
		// Blending is disabled again after both images are drawn.
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
		// Offset by -34,-17 from the panel origin and drawn at the full 256 size, so this image
		// extends beyond the 176x166 background.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/stick__redstone_64.png"), this.f_97735_ + -34, this.f_97736_ + -17, 0, 0, 256, 256, 256,
				256);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// 256 is the GLFW escape key. It calls m_6915_ on the player and returns true, which stops
		// the superclass from handling the key.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// Each label's text comes from a translation key and is drawn at fixed coordinates
		// relative to the panel.
		guiGraphics.m_280614_(f_96547_, Component.m_237115_("gui.from_the_caves.ic_recipereveal.label_recipe_for_cross"), 26, 15, -12829636, false);
		guiGraphics.m_280614_(f_96547_, Component.m_237115_("gui.from_the_caves.ic_recipereveal.label_4_sticks"), 47, 39, -12829636, false);
		guiGraphics.m_280614_(f_96547_, Component.m_237115_("gui.from_the_caves.ic_recipereveal.label_1_redstone"), 48, 51, -12829636, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
	}
}
