// Part of the stand-in host: the client side, run in the same process when started with --client. It fires the
// client registration events at start, makes the client copy of the player and its level on join, and each
// tick fires the client tick, fog and HUD events, ticks the open screen, particles and GeckoLib controllers.
// Registered key mappings are pressed by name; the mods list's Config button opens a mod's config screen.
package host;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.data.EntityModelData;

public final class ClientHost {
	private static Minecraft mc;
	private static Host host;
	private static AbstractContainerMenu serverMenu;
	private static final List<KeyMapping> keys = new java.util.ArrayList<>();
	/** The fog colour and distances of the last frame, after the mod's handlers. */
	public static float[] fogColor = new float[3];
	public static float fogNear, fogFar;

	private ClientHost() {
	}

	public static boolean active() {
		return mc != null;
	}

	/** Client start: client setup, key mappings, model layers, renderers and item renderers (each built once), particle
	 * providers, reload listeners (each run once), then the title screen. */
	public static void setup(IEventBus modBus) {
		mc = new Minecraft();
		FMLClientSetupEvent setup = new FMLClientSetupEvent();
		modBus.post(setup);
		setup.runQueuedWork();
		modBus.post(new RegisterKeyMappingsEvent(keys));
		EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
		modBus.post(layers);
		EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
		modBus.post(renderers);
		EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers.layers, new ModelManager());
		renderers.entities.forEach((type, p) -> mc.getEntityRenderDispatcher().renderers.put(type, build(type, () -> p.m_174010_(context))));
		renderers.blockEntities.forEach((type, p) -> mc.getBlockEntityRenderDispatcher().renderers.put(type, build(type, () -> p.m_173570_(new BlockEntityRendererProvider.Context()))));
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE)
			if (!BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("minecraft") && !mc.getEntityRenderDispatcher().renderers.containsKey(type))
				System.err.println("No renderer registered for entity type " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
		for (Item item : BuiltInRegistries.ITEM)
			item.initializeClient(ext -> build(item, ext::getCustomRenderer));
		modBus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
		modBus.post(new RegisterClientReloadListenersEvent(mc.reloadListeners));
		mc.m_91391_();
		mc.m_91152_(new TitleScreen());
	}

	private static <R> R build(Object type, java.util.function.Supplier<R> maker) {
		try {
			return maker.get();
		} catch (RuntimeException e) {
			throw new IllegalStateException("Renderer for " + type + " failed to build", e);
		}
	}

	/** Joining the world: the client copy of the player and its level; the title screen closes. */
	public static void join(Host h) {
		host = h;
		serverMenu = null;
		mc.setWorld(null, null);
		follow();
		mc.m_91152_(null);
	}

	/** Leaving the world: the client's level is unloaded. */
	public static void leave() {
		mc.setWorld(null, null);
	}

	private static void follow() {
		ServerPlayer sp = host.player;
		if (mc.f_91073_ == null || mc.f_91073_.serverLevel() != sp.m_9236_()) {
			ClientLevel level = new ClientLevel((ServerLevel) sp.m_9236_());
			if (mc.f_91074_ == null)
				mc.setWorld(new LocalPlayer(level, sp.m_36316_(), sp), level);
			else {
				mc.f_91074_.setLevel(level);
				mc.setWorld(mc.f_91074_, level);
			}
		}
		mc.f_91074_.follow(sp);
	}

	public static void tick() {
		if (mc == null)
			return;
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		if (host != null) {
			follow();
			if (serverMenu != null && host.player.f_36096_ != serverMenu) {
				serverMenu = null;
				mc.f_91074_.closeLocally();
			}
		}
		if (mc.f_91080_ != null)
			mc.f_91080_.m_86600_();
		mc.f_91061_.m_107388_();
		if (mc.f_91073_ != null) {
			for (Entity e : mc.f_91073_.allEntities())
				if (e instanceof GeoAnimatable a)
					animate(a, e);
			for (BlockEntity be : List.copyOf(mc.f_91073_.blockEntities()))
				if (be instanceof GeoAnimatable a)
					animate(a, new AnimationState<>(a, 0, 0, 0, false), 0);
		}
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
		if (mc.f_91073_ != null) {
			ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(0, 0.75F, 0.85F, 1.0F);
			MinecraftForge.EVENT_BUS.post(color);
			fogColor = new float[] { color.getRed(), color.getGreen(), color.getBlue() };
			ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(0, 192 * 0.75F, 192);
			MinecraftForge.EVENT_BUS.post(fog);
			fogNear = fog.getNearPlaneDistance();
			fogFar = fog.getFarPlaneDistance();
			if (!mc.f_91066_.f_92062_) {
				GuiGraphics g = new GuiGraphics();
				if (!MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(mc.m_91268_(), g, 0)))
					MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(mc.m_91268_(), g, 0));
				g.draws().forEach(d -> Console.record("draw", d));
			}
		}
		mc.renderScreen();
	}

	/** Evaluates each GeckoLib controller of an animated entity once (no keyframes). */
	private static void animate(GeoAnimatable a, Entity e) {
		double dx = e.m_20185_() - e.f_19854_, dz = e.m_20189_() - e.f_19856_;
		float speed = (float) Math.sqrt(dx * dx + dz * dz);
		AnimationState<GeoAnimatable> state = new AnimationState<>(a, e.f_19797_ * speed, Math.min(1, speed * 4), 0, speed > 0.015F);
		state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(false, false, 0, e.m_146909_()));
		animate(a, state, e.m_19879_());
	}

	private static void animate(GeoAnimatable a, AnimationState<GeoAnimatable> state, long id) {
		for (AnimationController<GeoAnimatable> c : a.getAnimatableInstanceCache().<GeoAnimatable>getManagerForId(id).getAnimationControllers().values())
			c.process(state);
	}

	/** The client side of NetworkHooks.openScreen: the client's menu (from the extra data) and its screen. */
	public static void openMenu(MenuType<?> type, int containerId, Component title, FriendlyByteBuf extraData) {
		LocalPlayer p = mc.f_91074_;
		AbstractContainerMenu menu = type.create(containerId, p.m_150109_(), extraData);
		Screen screen = MenuScreens.create(type, menu, p.m_150109_(), title);
		if (screen == null) {
			System.err.println("No screen registered for menu type " + type);
			return;
		}
		p.f_36096_ = menu;
		serverMenu = host.player.f_36096_;
		mc.m_91152_(screen);
	}

	/** Presses the button with this label on the open screen (buttons in lists too); false when there is none. */
	public static boolean click(String label) {
		AbstractWidget w = find(mc.f_91080_, label);
		if (w == null || !w.press())
			return false;
		mc.renderScreen();
		return true;
	}

	/** Types into the text box with this label on the open screen; false when there is none. */
	public static boolean type(String label, String text) {
		if (!(find(mc.f_91080_, label) instanceof EditBox box))
			return false;
		box.m_94144_(text);
		return true;
	}

	/** A key pressed on the open screen (256 is Escape). */
	public static boolean key(int key) {
		boolean used = mc.f_91080_ != null && mc.f_91080_.m_7933_(key, 0, 0);
		mc.renderScreen();
		return used;
	}

	/** Presses the key mapping with this name (or ending in ".name") while no screen is open, as the keyboard does;
	 * false when there is none. */
	public static boolean press(String name) {
		for (KeyMapping k : keys)
			if (mc.f_91080_ == null && (k.getName().equals(name) || k.getName().endsWith("." + name))) {
				k.click();
				return true;
			}
		return false;
	}

	/** The mods list's Config button: opens the screen of the mod's registered config screen factory, with the open
	 * screen as its parent; false when the mod registered none. */
	public static boolean config(String modId) {
		ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.get().extensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
		if (!modId.equals(ModLoader.modId) || factory == null)
			return false;
		mc.m_91152_(factory.screenFunction().apply(mc, mc.f_91080_));
		return true;
	}

	private static AbstractWidget find(GuiEventListener l, String label) {
		if (l instanceof AbstractWidget w && w.label().replaceAll("\u00a7.", "").equals(label))
			return w;
		if (l instanceof ContainerEventHandler c)
			for (GuiEventListener child : List.copyOf(c.m_6702_())) {
				AbstractWidget found = find(child, label);
				if (found != null)
					return found;
			}
		return null;
	}

	public static Minecraft minecraft() {
		return mc;
	}

	/** The open screen's drawn text and "[button]" labels, as last printed. */
	public static List<String> screenText() {
		return mc.screenText();
	}
}
