/*
 * Shows a 250 by 166 container warning screen for TitleFreemodeWarnMenu with two textures, six
 * translated text lines and one yes button. m_7856_ builds the button relative to f_97735_ and
 * f_97736_, stores it in the shared guistate map and registers it with m_142416_. The button's
 * action and the key code 256 branch of m_7933_ make the same single call, m_6915_ on
 * f_96541_.f_91074_. So confirming and pressing that key behave alike, and nothing else is
 * recorded or sent.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.world.inventory.TitleFreemodeWarnMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TitleFreemodeWarnScreen extends AbstractContainerScreen<TitleFreemodeWarnMenu> {
	/**
	 * This static map is shared with TitleFreemodeWarnMenu.guistate. m_7856_ stores the current
	 * yes button in it under a fixed key.
	 */
	private final static HashMap<String, Object> guistate = TitleFreemodeWarnMenu.guistate;
	private final Level world;
	private final int x, y, z;
	private final Player entity;
	/**
	 * It is reassigned on every m_7856_ call. Being package-private, other classes in this package
	 * can read it.
	 */
	Button button_yes;

	public TitleFreemodeWarnScreen(TitleFreemodeWarnMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		this.f_97726_ = 250;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_freemode_warn.png");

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
		// The 200 by 200 image starts at x + 122 and y - 37 and ends at x + 322. It runs past the
		// right edge of the 250-wide panel and begins 37 above its top.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), this.f_97735_ + 122, this.f_97736_ - 37, 0, 0, 200, 200, 200, 200);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Key code 256 makes the same call as the yes button and returns true; other keys go to
		// super.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The first line passes -13434880 and the five below it pass -12829636. The body lines
		// share x = 8, and the larger gap from y = 49 to y = 69 sets the last two lines apart.
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_from_the_caves_includes"), 54, 7, -13434880, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_contains_flashing_light_effects"), 8, 26, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_effects_that_may_cause"), 8, 37, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_or_seizures_for_individuals"), 8, 49, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_do_you_want_to_activate"), 8, 69, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_freemode_warn.label_its_released_to_the_public"), 8, 82, -12829636, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();

		// The button is 40 by 20 at panel offset (97, 135), so it spans x 97 to 137. Its lambda
		// makes the same call that m_7933_ makes for key code 256.
		button_yes = Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_freemode_warn.button_yes"), e -> {
			this.f_96541_.f_91074_.m_6915_();
		}).m_252987_(this.f_97735_ + 97, this.f_97736_ + 135, 40, 20).m_253136_();
		// HashMap.put replaces any button stored under this key by an earlier m_7856_ call, so the
		// entry is the instance from the latest call here.
		guistate.put("button:button_yes", button_yes);
		this.m_142416_(button_yes);
	}
}
