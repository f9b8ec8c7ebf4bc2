/*
 * Sets up the mod. The constructor hooks this instance onto the Forge event bus, attaches each
 * deferred registry to the mod event bus, and registers a common config; on the client only, it
 * also registers a config screen factory. Network messages go on one shared channel, with ids
 * taken from registration order. A concurrent queue holds runnables that the END phase of each
 * server tick counts down and runs.
 */
package net.mcreator.fromthecaves;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.mcreator.fromthecaves.client.gui.ModConfigScreen;
import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.init.FromTheCavesModBlockEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModBlocks;
import net.mcreator.fromthecaves.init.FromTheCavesModEntities;
import net.mcreator.fromthecaves.init.FromTheCavesModItems;
import net.mcreator.fromthecaves.init.FromTheCavesModMenus;
import net.mcreator.fromthecaves.init.FromTheCavesModPaintings;
import net.mcreator.fromthecaves.init.FromTheCavesModParticleTypes;
import net.mcreator.fromthecaves.init.FromTheCavesModSounds;
import net.mcreator.fromthecaves.init.FromTheCavesModTabs;
import net.mcreator.fromthecaves.init.FromTheCavesModVillagerProfessions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("from_the_caves")
public class FromTheCavesMod {
	public static final Logger LOGGER = LogManager.getLogger(FromTheCavesMod.class);
	public static final String MODID = "from_the_caves";

	public FromTheCavesMod() {
		// Needed for the tick handler below to receive server tick events.
		MinecraftForge.EVENT_BUS.register(this);
		IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
		FromTheCavesModSounds.REGISTRY.register(bus);
		FromTheCavesModBlocks.REGISTRY.register(bus);
		FromTheCavesModBlockEntities.REGISTRY.register(bus);
		FromTheCavesModEntities.REGISTRY.register(bus);
		FromTheCavesModItems.REGISTRY.register(bus);
		FromTheCavesModTabs.REGISTRY.register(bus);
		FromTheCavesModVillagerProfessions.POI_TYPES.register(bus);
		FromTheCavesModVillagerProfessions.PROFESSIONS.register(bus);
		FromTheCavesModMenus.REGISTRY.register(bus);
		FromTheCavesModPaintings.REGISTRY.register(bus);
		FromTheCavesModParticleTypes.REGISTRY.register(bus);
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ConfigScreenConfiguration.SPEC, "from_the_caves.toml");
		// The config screen factory is registered only when running on the client dist.
		if (FMLEnvironment.dist == Dist.CLIENT)
			ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ModConfigScreen(parent)));
	}

	private static final String PROTOCOL_VERSION = "1";
	/**
	 * The client and server checks both accept only the exact string "1", so a peer reporting any
	 * other version fails them.
	 */
	public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, MODID), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);
	private static int messageID = 0;

	public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
		// Ids start at 0 and rise by one per call, so both sides must register messages in the
		// same order for their ids to match.
		PACKET_HANDLER.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
		messageID++;
	}

	private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

	/**
	 * tick is the number of END-phase server ticks to wait: 1 runs at the end of the next tick, 3
	 * at the end of the third. A tick of 0 or less is decremented past 0 and never equals it, so
	 * that action never runs and stays queued.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
	}

	@SubscribeEvent
	public void tick(TickEvent.ServerTickEvent event) {
		if (event.phase == TickEvent.Phase.END) {
			List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
			// Every entry is decremented before any action runs. The actions collected here run
			// only after this pass, so work they queue is first counted down on the next tick.
			workQueue.forEach(work -> {
				work.setValue(work.getValue() - 1);
				if (work.getValue() == 0)
					actions.add(work);
			});
			actions.forEach(e -> e.getKey().run());
			// Entries that ran are removed after all of them have run, matched by entry equality.
			workQueue.removeAll(actions);
		}
	}
}
