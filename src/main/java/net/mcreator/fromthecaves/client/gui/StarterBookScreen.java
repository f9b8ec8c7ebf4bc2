/*
 * Draws the StarterBookMenu container screen: a 179 by 166 base texture, a larger 512 by 384 page
 * image, and eight translated text lines, with no buttons. The constructor copies the menu's
 * world, x, y, z and entity, then sets the panel size. m_7286_ positions both images from f_97735_
 * and f_97736_. m_280003_ places the text at fixed coordinates, all with negative x, so the text
 * lines up with the page image rather than the base texture. m_7933_ intercepts key code 256.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.StarterBookMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class StarterBookScreen extends AbstractContainerScreen<StarterBookMenu> {
	/**
	 * This is a shared reference to StarterBookMenu.guistate, and nothing in this screen writes to
	 * it.
	 */
	private final static HashMap<String, Object> guistate = StarterBookMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	public StarterBookScreen(StarterBookMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		// The width is 179, not the 176 used by ReciperevealScreen. Both width and height feed the
		// base-texture blit in m_7286_.
		this.f_97726_ = 179;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/starter_book.png");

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
		// Relative to the panel origin, the page spans x from -150 to 362 and y from -122 to 262.
		// It therefore extends beyond the 179 by 166 base texture on all four sides, and it is
		// passed after that texture.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/dictionarypage0.png"), this.f_97735_ - 150, this.f_97736_ - 122, 0, 0, 512, 384, 512, 384);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Key code 256 returns true after calling m_6915_, so super never sees it. Other keys fall
		// through.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The calls are not in y order: the y values run 0, 21, 104, 116, 35, 46, 57, 75, so
		// vertical position, not call order, decides reading order. The first four calls pass
		// -16777216 as their int argument and the last four pass -12829636.
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_find_the_village"), -47, 0, -16777216, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_to_progress_to_phase_2_you_will"), -50, 21, -16777216, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_you_can_use_different_crosses_to"), -57, 104, -16777216, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_which_are_found_on_some_structur"), -57, 116, -16777216, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_exorcize_it"), -43, 35, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_kill_animals"), -43, 46, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_spend_time_on_the_caves"), -43, 57, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.starter_book.label_and_more"), -32, 75, -12829636, false);
	}

	@Override
	public void m_7856_() {
		// This only calls super; no buttons are created.
		super.m_7856_();
	}
}
