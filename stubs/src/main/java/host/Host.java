// Part of the stand-in host: starts the mod the way Forge and a server do, then ticks the server (and, when
// started as a client, the client) and carries out the player's actions. Tests drive it through this class.
package host;

import java.util.*;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
	public static final ResourceKey<Level> NIGHTMARE = ResourceKey.create(net.minecraft.core.registries.Registries.f_256858_, new ResourceLocation("from_the_caves", "nightmare"));
	private static Host current;
	private static boolean modLoaded;

	public final boolean client;
	public final MinecraftServer server;
	public ServerPlayer player;

	private Host(boolean client) {
		this.client = client;
		this.server = new MinecraftServer();
	}

	public static Host current() {
		return current;
	}

	public static Host start(boolean client) {
		return start(client, false);
	}

	/** Loads the mod once per process (registries, setup), then starts a fresh server with one player; flat gives
	 * the overworld stone below y 63. */
	public static synchronized Host start(boolean client, boolean flat) {
		if (!modLoaded) {
			loadMod(client);
			modLoaded = true;
		}
		Host host = new Host(client);
		current = host;
		host.startServer(flat);
		return host;
	}

	private static void post(IEventBus bus, Event event) {
		bus.post(event);
		if (event instanceof ParallelDispatchEvent p)
			p.runQueuedWork();
	}

	private static void loadMod(boolean client) {
		Bootstrap.bootStrap();
		ModLoader.load(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		for (net.minecraft.core.Registry<?> registry : BuiltInRegistries.REGISTRATION_ORDER)
			post(modBus, new RegisterEvent(registry));
		post(modBus, new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
		post(modBus, new net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent());
		post(modBus, new FMLCommonSetupEvent());
		for (net.minecraft.world.item.CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB)
			tab.buildContents();
		if (client)
			ClientHost.setup(modBus);
	}

	private void startServer(boolean flat) {
		for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_, NIGHTMARE))
			server.addLevel(new ServerLevel(server, key));
		if (flat) {
			BlockState stone = Blocks.f_50069_.m_49966_(), air = Blocks.f_50016_.m_49966_();
			overworld().setTerrain(p -> p.m_123342_() < 63 ? stone : air);
		}
		Lifecycle.serverStarting(server);
		player = Lifecycle.login(server, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()), "Dev"));
		if (client)
			ClientHost.join(this);
		post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
	}

	public ServerLevel overworld() {
		return server.m_129783_();
	}

	public ServerLevel level(ResourceKey<Level> key) {
		return server.m_129880_(key);
	}

	/** Runs n ticks of the server and, on a client, of the client too. */
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			server.tickServer();
			if (client)
				ClientHost.tick();
		}
	}

	/** The player respawns (after death): the new player object becomes the host's player. */
	public ServerPlayer respawn() {
		boolean wasDeath = player.m_21224_();
		player = Lifecycle.respawn(server, player, wasDeath);
		if (client)
			ClientHost.join(this);
		post(new net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(player, !wasDeath));
		return player;
	}

	/** Runs a command as the player, as typed in chat without the slash; answers the command's result. */
	public int command(String command) {
		return Lifecycle.runCommand(server, player, command);
	}

	/** The player's operator level (0-4, default 4), for its commands and the mod's permission checks. */
	public void setPermissionLevel(int level) {
		server.setPermissionLevel(player.m_20148_(), level);
	}

	/** Stops the server: stopping, logout and save events, as a server does when it shuts down; a client leaves its level. */
	public void stop() {
		Lifecycle.stop(server, player);
		if (client)
			ClientHost.leave();
	}

	public static void post(Event event) {
		MinecraftForge.EVENT_BUS.post(event);
	}
}
