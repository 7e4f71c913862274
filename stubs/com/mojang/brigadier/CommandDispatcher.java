// Stand-in for Mojang's library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.add(command);
	}

	/** Walks the tree word by word, skipping nodes the source may not use, and runs the last node's command. */
	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		List<ArgumentBuilder<S, ?>> nodes = roots;
		Command<S> command = null;
		for (String word : input.trim().split(" +")) {
			ArgumentBuilder<S, ?> match = null;
			for (ArgumentBuilder<S, ?> node : nodes) {
				// The first permitted child in registration order wins, so an earlier argument
				// node takes any word; Brigadier prefers a matching literal.
				if (node.requirement.test(source) && (node.type != null || node.name.equals(word))) {
					match = node;
					break;
				}
			}
			if (match == null) throw new CommandSyntaxException("Unknown or not permitted: " + word);
			if (match.type != null) arguments.put(match.name, match.type.parse(word));
			command = match.command;
			nodes = match.children;
		}
		if (command == null) throw new CommandSyntaxException("Incomplete command: " + input);
		return command.run(new CommandContext<>(source, arguments));
	}
}
