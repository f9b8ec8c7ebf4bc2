/*
 * Draws the reset-config notice as a container screen over a TitleResetConfigMenu, with the same
 * three images and labels that TitleResetConfigWarningScreen draws itself. The constructor fixes
 * the panel size at 250x166 through f_97726_ and f_97727_. Images are placed from f_97735_ and
 * f_97736_, while labels use panel-relative coordinates. The single button and the key with code
 * 256 (Escape in GLFW) both call m_6915_ on f_91074_ of f_96541_, and the button is also stored in
 * the menu's shared guistate map.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.TitleResetConfigMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TitleResetConfigScreen extends AbstractContainerScreen<TitleResetConfigMenu> {

	/**
	 * Static map shared with TitleResetConfigMenu; every instance of this screen writes into the
	 * same map.
	 */
	private final static HashMap<String, Object> guistate = TitleResetConfigMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;
	Button button_yes;

	public TitleResetConfigScreen(TitleResetConfigMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		// World, position and player are copied from the menu once and, being final, never change
		// afterwards.
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		this.f_97726_ = 250;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_reset_config.png");

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		// Background first, then super, then m_280072_, so whatever m_280072_ draws lands above
		// the panel.
		this.m_280273_(guiGraphics);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
		this.m_280072_(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		RenderSystem.setShaderColor(1, 1, 1, 1);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		guiGraphics.m_280163_(texture, this.f_97735_, this.f_97736_, 0.0F, 0.0F, this.f_97726_, this.f_97727_, this.f_97726_, this.f_97727_);
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), this.f_97735_ + 120, this.f_97736_ - 37, 0.0F, 0.0F, 200, 200, 200, 200);
		// Drawn last, this 512x384 image starts 100 pixels left of and 119 above the panel and
		// ends at (412, 265), overhanging the panel on every side and lying over the two earlier
		// images.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/titleconfig.png"), this.f_97735_ - 100, this.f_97736_ - 119, 0.0F, 0.0F, 512, 384, 512, 384);

		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Returning true for 256 keeps the key from reaching super, so Escape runs only the same
		// m_6915_ call as the button.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// These coordinates carry no f_97735_ or f_97736_ offset, unlike those in m_7286_; they
		// match the offsets that TitleResetConfigWarningScreen adds to its own leftPos and topPos.
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_from_the_caves_includes"), 88, 7, -13434880, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_make_sure_to_check_this_mods_co"), 8, 32, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_this_mods_config"), 7, 44, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_and_please_restore"), 8, 76, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_the_config_to"), 8, 89, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_reset_config.label_values"), 8, 101, -12829636, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
		button_yes = Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_reset_config.button_yes"), e -> {
			this.f_96541_.f_91074_.m_6915_();
		}).m_252987_(this.f_97735_ + 100, this.f_97736_ + 137, 40, 20).m_253136_();
		// Each m_7856_ call stores its new button under the same key, replacing the previous one
		// in the shared map.
		guistate.put("button:button_yes", button_yes);
		this.m_142416_(button_yes);
	}
}
