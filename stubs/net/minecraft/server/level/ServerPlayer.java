// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
	public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
	@Nullable public BlockPos respawnPosition;
	public boolean respawnForced;
	@Nullable public CraftingMenu containerMenu;
	@Nullable public Component menuTitle;
	private int containerCounter;

	public ServerPlayer(ServerLevel level, GameProfile profile) {
		super(level, profile);
	}

	@Override
	public boolean m_7500_() {
		return f_8941_.gameType == GameType.CREATIVE;
	}

	public void m_143403_(GameType gameType) {
		f_8941_.gameType = gameType;
	}

	/** A null position clears the respawn point. */
	public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
		// The dimension, angle and sendMessage are dropped; Minecraft also stores the respawn
		// dimension and angle.
		respawnPosition = pos;
		respawnForced = forced;
	}

	public boolean m_8964_() {
		return respawnForced;
	}

	public void m_5893_(SimpleMenuProvider provider) {
		// No open-screen packet goes out, unlike Minecraft.
		containerMenu = provider.constructor().createMenu(++containerCounter, inventory, this);
		menuTitle = provider.title();
	}
}
