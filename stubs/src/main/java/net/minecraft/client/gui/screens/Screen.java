// Stand-in for Minecraft's Screen: holds its widgets; init (with Forge's ScreenEvent.Init), render draws the
// renderable widgets, Escape closes. Members are offered under both names where the mod uses both.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements ContainerEventHandler, Renderable {
	protected final Component f_96539_, title; // title
	protected Minecraft f_96541_, minecraft; // minecraft
	protected Font f_96547_, font; // font
	public int f_96543_, width, f_96544_, height; // width height
	private final List<GuiEventListener> children = new ArrayList<>();
	private final List<Renderable> renderables = new ArrayList<>();

	protected Screen(Component title) {
		this.f_96539_ = this.title = title;
	}

	/** Sets the size and builds the widgets: Forge's Init.Pre, init(), Init.Post. */
	public void m_6575_(Minecraft mc, int w, int h) { // init
		f_96541_ = minecraft = mc;
		f_96547_ = font = mc.f_91062_;
		f_96543_ = width = w;
		f_96544_ = height = h;
		m_169413_();
		if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this, children)))
			m_7856_();
		MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children));
	}

	protected void m_7856_() { // init
		init();
	}

	protected void init() {
	}

	protected void m_232761_() { // rebuildWidgets
		m_169413_();
		m_7856_();
	}

	protected void rebuildWidgets() {
		m_232761_();
	}

	protected void m_169413_() { // clearWidgets
		children.clear();
		renderables.clear();
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) { // addRenderableWidget
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
		return m_142416_(widget);
	}

	protected <T extends GuiEventListener & NarratableEntry> T m_7787_(T widget) { // addWidget
		children.add(widget);
		return widget;
	}

	protected <T extends Renderable> T m_169394_(T r) { // addRenderableOnly
		renderables.add(r);
		return r;
	}

	@Override
	public List<? extends GuiEventListener> m_6702_() { // children
		return children;
	}

	public Component m_96636_() { // getTitle
		return f_96539_;
	}

	@Override
	public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render
		render(g, mouseX, mouseY, partialTick);
	}

	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		for (Renderable r : new ArrayList<>(renderables))
			r.m_88315_(g, mouseX, mouseY, partialTick);
	}

	/**
	 * The body is empty. Minecraft fills the screen with a dark gradient when a world is loaded,
	 * or a dirt texture otherwise.
	 */
	public void m_280273_(GuiGraphics g) { // renderBackground
	}

	public void renderBackground(GuiGraphics g) {
		m_280273_(g);
	}

	public void m_86600_() { // tick
	}

	@Override
	public boolean m_7933_(int key, int scan, int mods) { // keyPressed
		return keyPressed(key, scan, mods);
	}

	public boolean keyPressed(int key, int scan, int mods) {
		if (key == 256 && m_6913_()) {
			m_7379_();
			return true;
		}
		// Other keys just give false. Minecraft passes them to the focused child and uses Tab and
		// the arrow keys to move focus.
		return false;
	}

	public boolean m_6913_() { // shouldCloseOnEsc
		return true;
	}

	public void m_7379_() { // onClose
		f_96541_.m_91152_(null);
	}

	public void m_7861_() { // removed
	}

	public boolean m_7043_() { // isPauseScreen
		return isPauseScreen();
	}

	public boolean isPauseScreen() {
		return true;
	}
}
