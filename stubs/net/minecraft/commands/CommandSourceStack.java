// Stand-in for Minecraft 1.20.1.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Who runs a command: a player, or the console when the entity is null. */
public class CommandSourceStack {
	private final MinecraftServer server;
	@Nullable private final Entity entity;
	private final int permissionLevel;

	public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, int permissionLevel) {
		this.server = server;
		this.entity = entity;
		this.permissionLevel = permissionLevel;
	}

	@Nullable
	public Entity m_81373_() {
		return entity;
	}

	public MinecraftServer m_81377_() {
		return server;
	}

	public boolean m_6761_(int level) {
		return permissionLevel >= level;
	}

	public void m_81352_(Component message) {
		send(message);
	}

	/**
	 * broadcastToOps is ignored here; in Minecraft, true also sends the message to other online
	 * operators.
	 */
	public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
		send(message.get());
	}

	private void send(Component message) {
		if (entity instanceof Player player) player.m_5661_(message, false);
		else System.out.println(message.getString());
	}
}
