// Stand-in for Minecraft's EntityArgument, for players only: @s, @p, @a, @r or a player's name, resolved when the
// command runs.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
	private EntityArgument() {
	}

	public static EntityArgument players() {
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		String s = reader.readUnquotedString();
		// Only bare @s, @p, @a, @r and plain names parse here; Minecraft also takes @e, bracketed
		// selector arguments and UUIDs.
		if (s.startsWith("@") ? !s.matches("@[spar]") : !s.matches("[A-Za-z0-9_]{1,16}")) {
			reader.setCursor(start);
			throw reader.error(s.startsWith("@") ? "Unknown selector type '" + s + "'" : "Invalid name or UUID");
		}
		return s;
	}

	/** The players the selector names; none found is an error. */
	public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		String selector = context.getArgument(name, String.class);
		List<ServerPlayer> all = source.getServer().m_6846_().m_11314_();
		List<ServerPlayer> out = new ArrayList<>();
		switch (selector) {
		case "@s" -> {
			if (source.getEntity() instanceof ServerPlayer p)
				out.add(p);
		}
		case "@a" -> out.addAll(all);
		case "@p", "@r" -> {
			ServerPlayer best = null;
			List<ServerPlayer> here = source.getLevel().m_6907_();
			if (selector.equals("@r"))
				best = here.isEmpty() ? null : here.get(source.getLevel().f_46441_.m_188503_(here.size()));
			else
				for (ServerPlayer p : here)
					if (best == null || p.m_20238_(source.m_81371_()) < best.m_20238_(source.m_81371_()))
						best = p;
			if (best != null)
				out.add(best);
		}
		default -> {
			// Names match case-sensitively here, where Minecraft's player lookup ignores case.
			for (ServerPlayer p : all)
				if (p.m_7755_().getString().equals(selector))
					out.add(p);
		}
		}
		if (out.isEmpty())
			throw new CommandSyntaxException("No player was found");
		return out;
	}

	public static String name(ServerPlayer player) {
		return player.m_7755_().getString();
	}
}
