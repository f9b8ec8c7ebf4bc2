// Part of the stand-in host: what a server does around the mod when it starts, when the player logs in, when the
// player runs a command and when it stops, with the Forge events of each step.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.*;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Lifecycle {
	private static final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> TRADES = new HashMap<>();

	private Lifecycle() {
	}

	private static void post(net.minecraftforge.eventbus.api.Event event) {
		MinecraftForge.EVENT_BUS.post(event);
	}

	/** The server's start, after its levels were made: trades, commands, level loads, then starting and started. */
	public static void serverStarting(MinecraftServer server) {
		ServerLifecycleHooks.setCurrentServer(server);
		post(new ServerAboutToStartEvent(server));
		TRADES.clear();
		for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
			Map<Integer, List<VillagerTrades.ItemListing>> trades = new HashMap<>();
			for (int level = 1; level <= 5; level++)
				trades.put(level, new ArrayList<>());
			post(new VillagerTradesEvent(trades, profession));
			TRADES.put(profession, trades);
		}
		post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
		for (ServerLevel level : server.m_129785_())
			post(new LevelEvent.Load(level));
		post(new ServerStartingEvent(server));
		post(new ServerStartedEvent(server));
	}

	/** The trades of a profession by villager level (1-5), as the VillagerTradesEvent handlers left them. */
	public static Map<Integer, List<VillagerTrades.ItemListing>> trades(VillagerProfession profession) {
		return TRADES.getOrDefault(profession, Map.of());
	}

	/** Where a player's data is kept between runs: world/playerdata/<uuid>.dat in the game folder. */
	private static Path playerFile(GameProfile profile) {
		return FMLPaths.GAMEDIR.get().resolve("world/playerdata/" + profile.getId() + ".dat");
	}

	/** The player joins the overworld at (0.5, 64, 0.5); the caller fires PlayerLoggedInEvent once a client has the player too. */
	public static ServerPlayer login(MinecraftServer server, GameProfile profile) {
		ServerLevel overworld = server.m_129783_();
		ServerPlayer player = new ServerPlayer(server, overworld, profile);
		player.m_6034_(0.5, 64, 0.5);
		Path saved = playerFile(profile);
		if (Files.exists(saved)) {
			try {
				player.m_20258_(NbtIo.readCompressed(saved));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		server.m_6846_().add(player);
		overworld.m_7967_(player);
		return player;
	}

	/** The player respawns (after death, or leaving the End): a new player object takes over the old one at its respawn
	 * point (else at the world spawn), with PlayerEvent.Clone; the caller fires PlayerRespawnEvent once a client has the
	 * new player too. */
	public static ServerPlayer respawn(MinecraftServer server, ServerPlayer old, boolean wasDeath) {
		ServerLevel level = old.m_8963_() != null && server.m_129880_(old.m_8963_()) != null ? server.m_129880_(old.m_8963_()) : server.m_129783_();
		ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
		player.m_9015_(old, !wasDeath);
		BlockPos spawn = old.m_8961_();
		if (spawn != null)
			player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_() + 0.1, spawn.m_123343_() + 0.5);
		else
			player.m_6034_(0.5, 64, 0.5);
		server.m_6846_().remove(old);
		old.m_142687_(Entity.RemovalReason.DISCARDED);
		post(new PlayerEvent.Clone(player, old, wasDeath));
		server.m_6846_().add(player);
		level.m_7967_(player);
		return player;
	}

	/** Runs a command line as the player, with its permission level; failures are told to the player as Minecraft does. */
	public static int runCommand(MinecraftServer server, ServerPlayer player, String command) {
		return server.m_129892_().m_230957_(player.createCommandSourceStack(), command);
	}

	/** The server stops: stopping, the player logs out (its data kept in world/playerdata), each level saves (its saved data to disk) and unloads, stopped. */
	public static void stop(MinecraftServer server, ServerPlayer player) {
		post(new ServerStoppingEvent(server));
		if (player != null && !player.m_213877_()) {
			post(new PlayerEvent.PlayerLoggedOutEvent(player));
			try {
				NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), playerFile(player.m_36316_()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.m_6846_().remove(player);
			player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
		}
		for (ServerLevel level : server.m_129785_()) {
			post(new LevelEvent.Save(level));
			level.save();
		}
		for (ServerLevel level : server.m_129785_())
			post(new LevelEvent.Unload(level));
		post(new ServerStoppedEvent(server));
		ServerLifecycleHooks.setCurrentServer(null);
	}
}
