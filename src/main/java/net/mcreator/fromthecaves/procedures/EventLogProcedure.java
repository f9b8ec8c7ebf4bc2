/*
 * Records event names in a five-entry in-memory list, newest first, and appends each one to a text
 * file in the config directory. After each event, it pushes a summary string to every player in
 * that level whose persistent data carries the debug flag. logEvent is the entry point for other
 * procedures, and syncToPlayer builds the summary from the shared list and total and sends it
 * through the player's capability variables. A /fromthecaves command either toggles the caller's
 * debug flag (eventsDebug) or, at permission level 2, wipes the in-memory list and total
 * (clearEvents). Seven calendar days after the window starts, the next logged event resets the
 * list, total and file.
 */
package net.mcreator.fromthecaves.procedures;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedList;

import net.mcreator.fromthecaves.network.FromTheCavesModVariables;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber
public class EventLogProcedure {
	/**
	 * The in-memory list is trimmed to this many entries; the file keeps every line until the
	 * weekly reset.
	 */
	private static final int MAX_LOG_ENTRIES = 5;
	private static final String DEBUG_KEY = "debugEvents";
	/**
	 * Every read or change of this list happens inside a block synchronized on the list itself.
	 */
	private static final LinkedList<String> recentEventLog = new LinkedList<>();
	/**
	 * Counts events since the last reset, so it can exceed the five entries shown.
	 */
	private static int eventUpdateCounter = 0;
	/**
	 * Stays null until the first logEvent call; the weekly check uses the wall-clock date and runs
	 * only when an event arrives.
	 */
	private static LocalDate lastClearDate = null;

	public static void logEvent(ServerLevel server, String eventName) {
		LocalDate currentDate = LocalDate.now();
		// The first call only starts the seven-day window; for example, a start on epoch day 100
		// resets on the first event of day 107 or later.
		if (lastClearDate == null) {
			lastClearDate = currentDate;
		} else if (currentDate.toEpochDay() - lastClearDate.toEpochDay() >= 7) {
			synchronized (recentEventLog) {
				recentEventLog.clear();
			}
			eventUpdateCounter = 0;
			lastClearDate = currentDate;
			clearLogFile();
		}
		eventUpdateCounter++;
		// Day time modulo 24000 is mapped so that tick 0 reads 06:00; for example, 13500 gives
		// hours (13+6)%24 = 19 and minutes 500*60/1000 = 30, or "19:30", and 18000 wraps to 00:00.
		long dayTime = server.m_6106_().m_6792_() % 24000;
		int hours = (int) (((dayTime / 1000) + 6) % 24);
		int minutes = (int) ((dayTime % 1000) * 60 / 1000);
		String timestamp = String.format("%02d:%02d", hours, minutes);
		// The § codes are Minecraft chat colour codes, yellow for the time and white for the name.
		String entry = "§e[" + timestamp + "] §f" + eventName;
		synchronized (recentEventLog) {
			recentEventLog.addFirst(entry);
			// New entries go to the front, so this drops the oldest from the tail.
			while (recentEventLog.size() > MAX_LOG_ENTRIES) {
				recentEventLog.removeLast();
			}
		}
		// The file line carries the date and world name, which the in-memory entry lacks.
		writeToFile(server, timestamp, eventName);
		// Only players whose persistent flag was set through eventsDebug receive the refreshed
		// summary.
		for (ServerPlayer player : server.m_6907_()) {
			if (player.getPersistentData().m_128471_(DEBUG_KEY)) {
				syncToPlayer(server, player);
			}
		}
	}

	private static void clearLogFile() {
		Path logFile = FMLPaths.CONFIGDIR.get().resolve("fromthecaveseventslogs.txt");
		// Opening without append truncates the file; an IOException leaves it as it was and is not
		// reported.
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile.toFile(), false))) {
			writer.write("");
		} catch (IOException e) {
		}
	}

	private static void writeToFile(ServerLevel server, String timestamp, String eventName) {
		Path logFile = FMLPaths.CONFIGDIR.get().resolve("fromthecaveseventslogs.txt");
		// The world name is read from the server so lines from different worlds can be told apart
		// in the one shared file.
		String worldName = server.m_7654_().m_129910_().m_5462_();
		// Only day and month are written, with no year.
		String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM"));
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile.toFile(), true))) {
			writer.write("[" + date + "] [" + worldName + "] [" + timestamp + "] " + eventName);
			writer.newLine();
		} catch (IOException e) {
		}
	}

	public static void syncToPlayer(ServerLevel server, Player player) {
		// Anything other than a ServerPlayer returns without changing any variables.
		if (player instanceof ServerPlayer sp) {
			int currentPhase = PhaseManagerProcedure.getCurrentPhase(server);
			StringBuilder sb = new StringBuilder();
			sb.append("Phase: ").append(currentPhase);
			sb.append(" | Total Events: §6").append(eventUpdateCounter);
			synchronized (recentEventLog) {
				if (!recentEventLog.isEmpty()) {
					sb.append(" | §d--- Last ").append(recentEventLog.size()).append(" Events ---");
					for (String logEntry : recentEventLog) {
						sb.append(" | ").append(logEntry);
					}
				} else {
					sb.append(" | §7No events recorded yet");
				}
			}
			// Falls back to a new PlayerVariables instance when the capability is absent.
			FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
					.orElse(new FromTheCavesModVariables.PlayerVariables());
			vars.debugEventsSync = true;
			vars.eventsDebugSync = sb.toString();
			vars.syncPlayerVariables(player);
		} else {
			return;
		}
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		// Registers /fromthecaves eventsDebug, open to any player, and /fromthecaves clearEvents,
		// which needs permission level 2.
		dispatcher.register(Commands.m_82127_("fromthecaves")
				.then(Commands.m_82127_("eventsDebug").executes(context -> {
					CommandSourceStack source = context.getSource();
					Player player = source.m_230896_();
					// A console or other non-player source gets a failure message and a result of
					// 0.
					if (player == null) {
						source.m_81352_(Component.m_237113_("This command can only be executed by a player."));
						return 0;
					}
					// The flag lives in persistent data, so the toggle state stays with the player
					// between calls.
					boolean current = player.getPersistentData().m_128471_(DEBUG_KEY);
					boolean newState = !current;
					player.getPersistentData().m_128379_(DEBUG_KEY, newState);
					FromTheCavesModVariables.PlayerVariables vars = player.getCapability(FromTheCavesModVariables.PLAYER_VARIABLES_CAPABILITY, null)
							.orElse(new FromTheCavesModVariables.PlayerVariables());
					vars.debugEventsSync = newState;
					// Enabling sends the full summary at once (syncToPlayer sets debugEventsSync
					// true again); disabling blanks the string and syncs the false flag.
					if (newState) {
						syncToPlayer((ServerLevel) player.m_9236_(), player);
					} else {
						vars.eventsDebugSync = "";
						vars.syncPlayerVariables(player);
					}
					source.m_288197_(() -> Component.m_237113_("Events Debug mode " + (newState ? "enabled" : "disabled")), false);
					return 1;
				}))
				.then(Commands.m_82127_("clearEvents")
						.requires(source -> source.m_6761_(2))
						.executes(context -> {
							// Only the memory list and total are cleared; the file and the weekly
							// start date are left untouched.
							synchronized (recentEventLog) {
								recentEventLog.clear();
							}
							eventUpdateCounter = 0;
							context.getSource().m_288197_(() -> Component.m_237113_("Event log cleared."), true);
							return 1;
						})));
	}

	public static void execute() {
	}
}
