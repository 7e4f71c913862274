// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	/** Every profile that has joined this server. */
	public final Set<GameProfile> known = new LinkedHashSet<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public ServerPlayer login(GameProfile profile) {
		// Every login starts in the overworld; Minecraft restores a returning player's saved
		// dimension.
		ServerPlayer player = new ServerPlayer(server.m_129880_(Level.f_46428_), profile);
		players.add(player);
		known.add(profile);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	public void logout(ServerPlayer player) {
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		players.remove(player);
	}

	@Nullable
	public ServerPlayer m_11259_(UUID id) {
		return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
	}

	public List<ServerPlayer> m_11314_() {
		return players;
	}

	public void m_240416_(Component message, boolean overlay) {
		for (ServerPlayer player : players) player.m_5661_(message, overlay);
	}
}
