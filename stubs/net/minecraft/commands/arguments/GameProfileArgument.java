// Stand-in for Minecraft 1.20.1.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;

/** A player name, standing for the profiles of that name among the players the server knows. */
public class GameProfileArgument implements ArgumentType<String> {
	public static GameProfileArgument m_94584_() {
		return new GameProfileArgument();
	}

	@Override
	public String parse(String word) {
		return word;
	}

	public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) {
		String player = context.getArgument(name, String.class);
		return context.getSource().m_81377_().m_6846_().known.stream()
			.filter(profile -> profile.getName().equalsIgnoreCase(player)).toList();
	}
}
