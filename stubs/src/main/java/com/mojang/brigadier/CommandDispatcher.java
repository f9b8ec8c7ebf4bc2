// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes; execute reads space-separated
// input along the tree (a literal that matches the word wins over arguments, nodes whose requirement fails are
// invisible) and runs the command of the node where the input ends.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public RootCommandNode<S> getRoot() {
		return root;
	}

	/** Adds the literal's tree; a literal registered before is merged with it. */
	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		root.addChild(command.build());
		return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new LinkedHashMap<>();
		CommandSyntaxException[] error = new CommandSyntaxException[1];
		Command<S> command = parse(root, reader, source, arguments, error);
		if (command == null)
			throw error[0];
		return command.run(new CommandContext<>(source, input, arguments));
	}

	private static void fail(CommandSyntaxException[] error, CommandSyntaxException e) {
		if (error[0] == null || e.getCursor() > error[0].getCursor())
			error[0] = e;
	}

	/** The command where the input ends, reading on from {@code node}; null with the deepest error otherwise. */
	private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, CommandSyntaxException[] error) {
		if (!reader.canRead()) {
			if (node.getCommand() != null)
				return node.getCommand();
			fail(error, reader.error("Unknown or incomplete command, see below for error"));
			return null;
		}
		if (node != root) {
			if (reader.peek() != ' ') {
				fail(error, reader.error("Expected whitespace to end one argument, but found trailing data"));
				return null;
			}
			reader.skip();
		}
		int start = reader.getCursor();
		String word = reader.readUnquotedString();
		reader.setCursor(start);
		List<CommandNode<S>> candidates = new ArrayList<>();
		CommandNode<S> literal = node.getChild(word);
		if (literal instanceof LiteralCommandNode<S> && literal.canUse(source))
			candidates.add(literal);
		else
			for (CommandNode<S> child : node.getChildren())
				if (!(child instanceof LiteralCommandNode) && child.canUse(source))
					candidates.add(child);
		boolean tried = false;
		for (CommandNode<S> child : candidates) {
			reader.setCursor(start);
			Map<String, Object> args = new LinkedHashMap<>(arguments);
			try {
				if (!child.parse(reader, args))
					continue;
			} catch (CommandSyntaxException e) {
				fail(error, e);
				tried = true;
				continue;
			}
			tried = true;
			Command<S> command = parse(child, reader, source, args, error);
			if (command != null) {
				arguments.putAll(args);
				return command;
			}
		}
		if (tried)
			return null;
		reader.setCursor(start + word.length());
		fail(error, reader.error(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command"));
		return null;
	}
}
