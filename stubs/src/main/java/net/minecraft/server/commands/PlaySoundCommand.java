// Stand-in for Minecraft's /playsound: playsound <sound> <source> <targets> [<x y z> [<volume> [<pitch> [<minVolume>]]]],
// coordinates absolute or ~relative to the source; each target near enough hears it (one "sound" line each).
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PlaySoundCommand {
	private static final List<String> SOURCES = List.of("master", "music", "record", "weather", "block", "hostile", "neutral", "player", "ambient", "voice");

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		var minVolume = Commands.m_82129_("minVolume", DoubleArgumentType.doubleArg(0, 1))
				.executes(c -> play(c, true, DoubleArgumentType.getDouble(c, "volume"), DoubleArgumentType.getDouble(c, "pitch"), DoubleArgumentType.getDouble(c, "minVolume")));
		var pitch = Commands.m_82129_("pitch", DoubleArgumentType.doubleArg(0, 2))
				.executes(c -> play(c, true, DoubleArgumentType.getDouble(c, "volume"), DoubleArgumentType.getDouble(c, "pitch"), 0)).then(minVolume);
		var volume = Commands.m_82129_("volume", DoubleArgumentType.doubleArg(0, Double.MAX_VALUE))
				.executes(c -> play(c, true, DoubleArgumentType.getDouble(c, "volume"), 1, 0)).then(pitch);
		var pos = Commands.m_82129_("pos", position()).executes(c -> play(c, true, 1, 1, 0)).then(volume);
		var targets = Commands.m_82129_("targets", EntityArgument.players()).executes(c -> play(c, false, 1, 1, 0)).then(pos);
		dispatcher.register(Commands.m_82127_("playsound").requires(s -> s.m_6761_(2))
				.then(Commands.m_82129_("sound", word("[a-z0-9_.:/-]+", "Invalid sound id")).then(Commands.m_82129_("source", source()).then(targets))));
	}

	private static int play(CommandContext<CommandSourceStack> c, boolean hasPos, double volume, double pitch, double minVolume) throws CommandSyntaxException {
		String sound = c.getArgument("sound", String.class);
		if (!sound.contains(":"))
			sound = "minecraft:" + sound;
		Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
		Vec3 pos = hasPos ? c.getArgument("pos", Coordinates.class).resolve(c.getSource().m_81371_()) : c.getSource().m_81371_();
		double range = Math.max(16, 16 * volume);
		int heard = 0;
		for (ServerPlayer p : targets) {
			Vec3 at = pos;
			if (p.m_20238_(pos) > range * range) {
				if (minVolume <= 0)
					continue;
				// Puts the sound at the player itself; Minecraft places it 2 blocks from the
				// player toward the source and plays it at minVolume.
				at = p.m_20182_();
			}
			host.Console.out("sound", sound + " at " + Level.describe(at.f_82479_, at.f_82480_, at.f_82481_));
			heard++;
		}
		if (heard == 0)
			throw new CommandSyntaxException("The sound is too far away to be heard");
		String id = sound;
		String who = targets.size() == 1 ? EntityArgument.name(targets.iterator().next()) : targets.size() + " players";
		c.getSource().m_288197_(() -> Component.m_237113_("Played sound " + id + " to " + who), true);
		return heard;
	}

	static ArgumentType<String> word(String pattern, String error) {
		return reader -> {
			int start = reader.getCursor();
			String s = reader.readUnquotedString();
			if (!s.matches(pattern)) {
				reader.setCursor(start);
				throw reader.error(error + " '" + s + "'");
			}
			return s;
		};
	}

	private static ArgumentType<String> source() {
		return reader -> {
			int start = reader.getCursor();
			String s = reader.readUnquotedString();
			if (!SOURCES.contains(s)) {
				reader.setCursor(start);
				throw reader.error("Incorrect argument for command");
			}
			return s;
		};
	}

	/** Three coordinates, each absolute or ~relative to the source's position. */
	record Coordinates(double[] values, boolean[] relative) {
		Vec3 resolve(Vec3 origin) {
			double[] base = { origin.f_82479_, origin.f_82480_, origin.f_82481_ };
			double[] v = new double[3];
			for (int i = 0; i < 3; i++)
				v[i] = relative[i] ? base[i] + values[i] : values[i];
			return new Vec3(v[0], v[1], v[2]);
		}
	}

	private static ArgumentType<Coordinates> position() {
		return reader -> {
			double[] values = new double[3];
			boolean[] relative = new boolean[3];
			// Only absolute and ~ forms are read; Minecraft also accepts ^ local coordinates.
			for (int i = 0; i < 3; i++) {
				if (i > 0) {
					if (!reader.canRead() || reader.peek() != ' ')
						throw reader.error("Incomplete (expected 3 coordinates)");
					reader.skip();
				}
				int start = reader.getCursor();
				String s = reader.readUnquotedString();
				relative[i] = s.startsWith("~");
				String n = relative[i] ? s.substring(1) : s;
				try {
					values[i] = n.isEmpty() ? 0 : Double.parseDouble(n);
				} catch (NumberFormatException e) {
					reader.setCursor(start);
					throw reader.error("Expected double");
				}
				if (!relative[i] && !n.contains("."))
					values[i] += i == 1 ? 0 : 0.5;
			}
			return new Coordinates(values, relative);
		};
	}
}
