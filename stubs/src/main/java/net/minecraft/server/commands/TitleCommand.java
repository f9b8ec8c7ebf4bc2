// Stand-in for Minecraft's /title: title <targets> (clear | reset | title|subtitle|actionbar <json text> |
// times <fadeIn> <stay> <fadeOut>); each target is shown the text (one "title"/"subtitle"/"actionbar" line each).
package net.minecraft.server.commands;

import java.util.Collection;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class TitleCommand {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		var times = Commands.m_82129_("fadeIn", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
				.then(Commands.m_82129_("stay", IntegerArgumentType.integer(0, Integer.MAX_VALUE)).then(Commands.m_82129_("fadeOut", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
						.executes(c -> done(c, "titletimes", IntegerArgumentType.getInteger(c, "fadeIn") + " " + IntegerArgumentType.getInteger(c, "stay") + " " + IntegerArgumentType.getInteger(c, "fadeOut"),
								"Changed title display times for "))));
		dispatcher.register(Commands.m_82127_("title").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("targets", EntityArgument.players())
				.then(Commands.m_82127_("clear").executes(c -> done(c, "titleclear", "clear", "Cleared titles for ")))
				.then(Commands.m_82127_("reset").executes(c -> done(c, "titleclear", "reset", "Reset title options for ")))
				.then(Commands.m_82127_("title").then(Commands.m_82129_("title", text()).executes(c -> show(c, "title", "Showing new title for "))))
				.then(Commands.m_82127_("subtitle").then(Commands.m_82129_("title", text()).executes(c -> show(c, "subtitle", "Showing new subtitle for "))))
				.then(Commands.m_82127_("actionbar").then(Commands.m_82129_("title", text()).executes(c -> show(c, "actionbar", "Showing new actionbar title for "))))
				.then(Commands.m_82127_("times").then(times))));
	}

	/** What the player sees: printed once per target. */
	private static int show(CommandContext<CommandSourceStack> c, String kind, String feedback) throws CommandSyntaxException {
		Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
		String text = c.getArgument("title", String.class);
		for (ServerPlayer p : targets)
			host.Console.out(kind, text);
		return feedback(c, targets, feedback);
	}

	/** Nothing the player sees yet: recorded once per target. */
	private static int done(CommandContext<CommandSourceStack> c, String kind, String what, String feedback) throws CommandSyntaxException {
		Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
		for (ServerPlayer p : targets)
			host.Console.record(kind, what);
		return feedback(c, targets, feedback);
	}

	private static int feedback(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets, String feedback) {
		String who = targets.size() == 1 ? EntityArgument.name(targets.iterator().next()) : targets.size() + " players";
		c.getSource().m_288197_(() -> Component.m_237113_(feedback + who), true);
		return targets.size();
	}

	/** The rest of the line as JSON text, answered as the plain text it shows. */
	private static ArgumentType<String> text() {
		return reader -> {
			int start = reader.getCursor();
			String json = reader.getRemaining();
			try {
				String text = plain(JsonParser.parseString(json));
				reader.setCursor(reader.getString().length());
				return text;
			} catch (RuntimeException e) {
				reader.setCursor(start);
				throw reader.error("Invalid chat component: " + e.getMessage());
			}
		};
	}

	/** A text component's plain text: a string, or "text" (or "translate") followed by its "extra" parts. */
	static String plain(JsonElement e) {
		if (e.isJsonPrimitive())
			return e.getAsString();
		StringBuilder sb = new StringBuilder();
		if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(x -> sb.append(plain(x)));
			return sb.toString();
		}
		JsonObject o = e.getAsJsonObject();
		// Only text and translate are read, and translate gives the raw key without its with
		// arguments; Minecraft also resolves score, selector, keybind and nbt components and
		// translates the key.
		if (o.has("text"))
			sb.append(o.get("text").getAsString());
		else if (o.has("translate"))
			sb.append(o.get("translate").getAsString());
		else
			throw new IllegalArgumentException("Don't know how to turn " + o + " into a Component");
		if (o.has("extra"))
			o.getAsJsonArray("extra").forEach(x -> sb.append(plain(x)));
		return sb.toString();
	}
}
