/*
 * Adds a "fromthecaves counterDebug" command that toggles a per-player debug flag in the player's
 * persistent data. While the flag is on, a status line in the player's synced variables is rebuilt
 * once every 20 game ticks. syncToPlayer builds that text from the counter-mode config value,
 * EventCounterProcedure's remaining ticks and ChunkTensionProcedure's normalized tension, then
 * sends it with syncPlayerVariables. Turning the flag off clears the text and sends the cleared
 * variables once.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.fromthecaves.configuration.ConfigScreenConfiguration;
import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CounterDebugProcedure {
	
	/**
	 * The command and the tick handler share this flag through persistent data, so the tick
	 * handler picks up each toggle on its next 20-tick check.
	 */
	private static final String DEBUG_KEY = "debugCounter";

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

		dispatcher.register(Commands.m_82127_("fromthecaves")
			.then(Commands.m_82127_("counterDebug")
				.executes(context -> {
					CommandSourceStack source = context.getSource();
					Player player = source.m_230896_();

					// A source with no player, such as the console, gets an error message and the
					// command returns 0.
					if (player == null) {
						source.m_81352_(Component.m_237113_("This command can only be executed by a player."));
						return 0;
					}

					boolean current = player.getPersistentData().m_128471_(DEBUG_KEY);
					boolean newState = !current;
					player.getPersistentData().m_128379_(DEBUG_KEY, newState);

					// If the capability is absent, orElse returns a fresh PlayerVariables object,
					// and that object is the one changed here.
					FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
						.orElse(new FromTheCavesModVariables.PlayerVariables());
					vars.debugCounterSync = newState;
					
					// Enabling sends the full status at once instead of waiting for the next
					// 20-tick refresh.
					if (newState) {
						syncToPlayer((ServerLevel) player.m_9236_(), player);
					} else {
						vars.counterDebugSync = "";
						vars.syncPlayerVariables(player);
					}

					source.m_288197_(() -> Component.m_237113_("Counter Debug mode " + (newState ? "enabled" : "disabled")), false);
					return 1;
				})
			)
		);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Player player = event.player;
		if (!(player.m_9236_() instanceof ServerLevel server)) return;

		// Game time is shared by the level, so every flagged player in it refreshes on the same
		// tick: at time 1200 the text is rebuilt, at 1201 it is not.
		if (server.m_46467_() % 20 == 0) {
			if (player.getPersistentData().m_128471_(DEBUG_KEY)) {
				syncToPlayer(server, player);
			}
		}
	}

	public static void syncToPlayer(ServerLevel server, Player player) {
		long ticks = EventCounterProcedure.getRemainingTicks(player);
		StringBuilder sb = new StringBuilder();
		
		// The config check comes first, so a disabled counter system hides the tick count even
		// when one exists; a negative count is treated as no counter.
		if (!ConfigScreenConfiguration.COUNTER_MODE_ENABLED.get()) {
			sb.append("§cCounter System is OFF");
		} else if (ticks < 0) {
			sb.append("§7No counter initialized yet");
		} else {
			// Integer division drops leftover ticks: 2530 ticks gives 126 seconds, shown as 2m 6s.
			long seconds = ticks / 20;
			long minutes = seconds / 60;
			long remSeconds = seconds % 60;

			sb.append("§aNext Event: ").append(ticks).append(" ticks");
			sb.append(" | §e(").append(minutes).append("m ").append(remSeconds).append("s)");
			
			double tension = ChunkTensionProcedure.getTensionNormalized(server, player);
			// The factor is 1 at tension 0 and 5 at tension 1; at 0.65, round(2.6) is 3, so it
			// reads x4.
			long speed = 1 + Math.round(tension * 4);
			sb.append(" | §bSpeed: x").append(speed);
		}

		FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
				.orElse(new FromTheCavesModVariables.PlayerVariables());
		
		// The flag is set to true on every call, including the first call from the command.
		vars.debugCounterSync = true;
		vars.counterDebugSync = sb.toString();
		vars.syncPlayerVariables(player);
	}
}
