// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends Entity {
	private final GameProfile profile;
	public final Inventory inventory = new Inventory();
	public final List<Component> messages = new ArrayList<>();
	public boolean holdsTool;

	protected Player(Level level, GameProfile profile) {
		super(level, profile.getId());
		this.profile = profile;
	}

	public void m_5661_(Component message, boolean actionBar) {
		messages.add(message);
	}

	public GameProfile m_36316_() {
		return profile;
	}

	public abstract boolean m_7500_();

	/**
	 * Reads a holdsTool flag where Minecraft checks the held item against the block.
	 */
	public boolean m_36298_(BlockState state) {
		return !state.m_60734_().requiresTool || holdsTool;
	}
}
