/*
 * Shows a 250 by 166 photosensitivity prompt for TitlePhotosensitiveMenu with two textures, eight
 * translated text lines, and yes and no buttons. The constructor copies the menu's world, x, y, z
 * and entity. m_7856_ builds both buttons relative to f_97735_ and f_97736_ and stores them in the
 * shared guistate map. Each button only sends a TitlePhotosensitiveButtonMessage through
 * FromTheCavesMod.PACKET_HANDLER.sendToServer, carrying a button index and the stored x, y, z, and
 * the screen changes none of its own state on click. Key code 256 calls m_6915_ instead.
 */
package net.mcreator.fromthecaves.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;

import net.mcreator.fromthecaves.FromTheCavesMod;
import net.mcreator.fromthecaves.network.TitlePhotosensitiveButtonMessage;
import net.mcreator.fromthecaves.world.inventory.TitlePhotosensitiveMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TitlePhotosensitiveScreen extends AbstractContainerScreen<TitlePhotosensitiveMenu> {
	/**
	 * This static map is shared with TitlePhotosensitiveMenu.guistate. m_7856_ puts both buttons
	 * in it under fixed keys.
	 */
	private final static HashMap<String, Object> guistate = TitlePhotosensitiveMenu.guistate;
	private final Level world;
	/**
	 * These are copied once from the menu in the constructor. Every button message carries these
	 * copies, not values read at click time.
	 */
	private final int x, y, z;
	private final Player entity;
	/**
	 * Both buttons are reassigned on each m_7856_ call.
	 */
	Button button_yes;
	Button button_no;

	public TitlePhotosensitiveScreen(TitlePhotosensitiveMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		this.f_97726_ = 250;
		this.f_97727_ = 166;
	}

	private static final ResourceLocation texture = new ResourceLocation("from_the_caves:textures/screens/title_photosensitive.png");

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
		// This uses the same 200 by 200 image and offsets (+122, -37) as both freemode warning
		// screens, so it also extends past the right edge of the 250-wide panel.
		guiGraphics.m_280163_(new ResourceLocation("from_the_caves:textures/screens/monrac2a.png"), this.f_97735_ + 122, this.f_97736_ - 37, 0, 0, 200, 200, 200, 200);
		RenderSystem.disableBlend();
	}

	@Override
	public boolean m_7933_(int key, int scanCode, int modifiers) {
		// Key code 256 returns true after calling m_6915_; any other key reaches super.
		if (key == 256) {
			this.f_96541_.f_91074_.m_6915_();
			return true;
		}
		return super.m_7933_(key, scanCode, modifiers);
	}

	@Override
	protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The five body lines step down by 9, from y = 25 to y = 61, and the last two sit at 97
		// and 106. The heading passes -13434880, the final line -3407872, and every other line
		// -12829636.
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_from_the_caves_includes"), 88, 7, -13434880, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_contains_flashing_light_effects"), 70, 25, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_effects_that_may_cause"), 43, 34, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_or_seizures_for_individuals"), 43, 43, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_photosensitive_epilepsy_or_simil"), 43, 52, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_sensitivities"), 88, 61, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_do_you_want_to_activate"), 70, 97, -12829636, false);
		guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("gui.from_the_caves.title_photosensitive.label_photosensitive_mode"), 70, 106, -3407872, false);
	}

	@Override
	public void m_7856_() {
		super.m_7856_();
		// Yes sends index 0 and no sends index 1; these two indices are the only difference
		// between the messages. Yes spans x 43 to 83, the same left column as most body text.
		button_yes = Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_photosensitive.button_yes"), e -> {
			FromTheCavesMod.PACKET_HANDLER.sendToServer(new TitlePhotosensitiveButtonMessage(0, x, y, z));
		}).m_252987_(this.f_97735_ + 43, this.f_97736_ + 133, 40, 20).m_253136_();
		// Each m_7856_ call replaces the entries under these keys with the new buttons.
		guistate.put("button:button_yes", button_yes);
		this.m_142416_(button_yes);
		// No is 35 wide at x 178, so it ends at 213, inside the 250-wide panel. It sits at y + 133
		// like yes.
		button_no = Button.m_253074_(Component.m_237115_("gui.from_the_caves.title_photosensitive.button_no"), e -> {
			FromTheCavesMod.PACKET_HANDLER.sendToServer(new TitlePhotosensitiveButtonMessage(1, x, y, z));
		}).m_252987_(this.f_97735_ + 178, this.f_97736_ + 133, 35, 20).m_253136_();
		guistate.put("button:button_no", button_no);
		this.m_142416_(button_no);
	}
}
