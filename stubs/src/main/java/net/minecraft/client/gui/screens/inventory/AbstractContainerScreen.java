// Stand-in for Minecraft's AbstractContainerScreen: the panel (image size, left/top position centred at init),
// background, widgets, then the labels drawn relative to the panel. Slots are not drawn.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
	protected int f_97726_ = 176, imageWidth = 176, f_97727_ = 166, imageHeight = 166; // imageWidth imageHeight
	protected int f_97735_, leftPos, f_97736_, topPos; // leftPos topPos
	protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_ = 166 - 94; // titleLabelX/Y inventoryLabelX/Y
	protected final T f_97732_; // menu
	protected final Component f_169604_; // playerInventoryTitle

	public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.f_97732_ = menu;
		this.f_169604_ = Component.m_237115_("container.inventory");
	}

	@Override
	public T m_6262_() { // getMenu
		return f_97732_;
	}

	/** Centres the panel; the image size is the one the subclass set under either name. */
	@Override
	protected void init() {
		super.init();
		f_97726_ = imageWidth = f_97726_ != 176 ? f_97726_ : imageWidth;
		f_97727_ = imageHeight = f_97727_ != 166 ? f_97727_ : imageHeight;
		f_97735_ = leftPos = (f_96543_ - f_97726_) / 2;
		f_97736_ = topPos = (f_96544_ - f_97727_) / 2;
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		m_7286_(g, partialTick, mouseX, mouseY);
		super.render(g, mouseX, mouseY, partialTick);
		g.m_280168_().m_85836_();
		g.m_280168_().m_85837_(f_97735_, f_97736_, 0);
		m_280003_(g, mouseX, mouseY);
		g.m_280168_().m_85849_();
	}

	protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) { // renderBg
		renderBg(g, partialTick, mouseX, mouseY);
	}

	protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
	}

	protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) { // renderLabels
		renderLabels(g, mouseX, mouseY);
	}

	protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
		g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
		g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
	}

	protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) { // renderTooltip
	}

	protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
		m_280072_(g, mouseX, mouseY);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	@Override
	public void m_7379_() { // onClose
		f_96541_.f_91074_.m_6915_();
		super.m_7379_();
	}
}
