// Stand-in for Minecraft's client: the local player and level, options, font, window, sound manager and the
// open screen. setScreen fires Forge's ScreenEvent.Opening, inits the screen and prints what it draws.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
	private static Minecraft instance;

	public LocalPlayer f_91074_, player; // player
	public ClientLevel f_91073_, level; // level
	public Screen f_91080_, screen; // screen
	public final Options f_91066_ = new Options(), options = f_91066_; // options
	public final Font f_91062_ = new Font(), font = f_91062_; // font
	public final Gui f_91065_ = new Gui(), gui = f_91065_; // gui
	public final GameRenderer f_91063_ = new GameRenderer(), gameRenderer = f_91063_; // gameRenderer
	public final ParticleEngine f_91061_ = new ParticleEngine(), particleEngine = f_91061_; // particleEngine
	private final Window window = new Window();
	private final SoundManager soundManager = new SoundManager(f_91066_);
	private final TextureManager textureManager = new TextureManager();
	private final SkinManager skinManager = new SkinManager();
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
	private List<String> shownText = List.of();

	public Minecraft() {
		instance = this;
	}

	/** The running client, or null when the host runs without one. */
	public static Minecraft m_91087_() { // getInstance
		return instance;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/** The client's player and level; the level it leaves is unloaded (Forge's LevelEvent.Unload). */
	public void setWorld(LocalPlayer p, ClientLevel l) {
		if (level != null && level != l)
			MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(level));
		f_91074_ = player = p;
		f_91073_ = level = l;
		f_91061_.clear();
	}

	public Window m_91268_() { // getWindow
		return window;
	}

	public Window getWindow() {
		return window;
	}

	public SoundManager m_91106_() { // getSoundManager
		return soundManager;
	}

	public SkinManager getSkinManager() {
		return skinManager;
	}

	public TextureManager m_91097_() { // getTextureManager
		return textureManager;
	}

	public ResourceManager m_91098_() { // getResourceManager
		return ResourceManager.Empty.INSTANCE;
	}

	public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
		return blockEntityRenderDispatcher;
	}

	public EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	/** Runs each client reload listener again, as reloading resource packs does. */
	public CompletableFuture<Void> m_91391_() { // reloadResourcePacks
		for (PreparableReloadListener l : reloadListeners)
			if (l instanceof ResourceManagerReloadListener r)
				r.m_6213_(m_91098_());
		return CompletableFuture.completedFuture(null);
	}

	public void m_91152_(Screen next) { // setScreen
		if (next == null && level == null)
			next = new TitleScreen();
		if (next != null) {
			ScreenEvent.Opening event = new ScreenEvent.Opening(screen, next);
			if (MinecraftForge.EVENT_BUS.post(event))
				return;
			next = event.getNewScreen();
		}
		Screen old = screen;
		if (old != null && old != next) {
			old.m_7861_();
			host.Console.out("screen", "closed " + old.getClass().getSimpleName());
		}
		f_91080_ = screen = next;
		shownText = List.of();
		if (next != null) {
			host.Console.out("screen", "opened " + next.getClass().getSimpleName() + " \"" + next.m_96636_().getString() + "\"");
			next.m_6575_(this, window.m_85445_(), window.m_85446_());
			if (screen == next)
				renderScreen();
		}
	}

	public void setScreen(Screen next) {
		m_91152_(next);
	}

	/** Renders the open screen (with ScreenEvent.Render) and prints the text and buttons it draws: all of them
	 * when it opens, then each line that is new when what it draws changes. */
	public GuiGraphics renderScreen() {
		Screen s = screen;
		if (s == null)
			return null;
		GuiGraphics g = new GuiGraphics();
		int mx = -1, my = -1;
		if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(s, g, mx, my, 0)))
			s.m_88315_(g, mx, my, 0);
		MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g, mx, my, 0));
		List<String> text = g.texts();
		if (screen == s && !text.equals(shownText)) {
			List<String> added = new ArrayList<>(text);
			shownText.forEach(added::remove);
			shownText = text;
			for (String t : added)
				host.Console.out("screen", "  " + t);
		}
		return g;
	}

	/** What the open screen drew last: text lines and "[label]" for buttons. */
	public List<String> screenText() {
		return shownText;
	}
}
