// Stand-in for Minecraft 1.20.1.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;
	private final Set<List<Integer>> unloadedChunks = new HashSet<>();
	public final List<Entity> entities = new ArrayList<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
		// Puts overworld data under overworld/data, whereas Minecraft keeps it in the world's own
		// data folder.
		this.dataStorage = new DimensionDataStorage(server.worldFolder.resolve(dimension.m_135782_().path()).resolve("data"));
	}

	public MinecraftServer m_7654_() {
		return server;
	}

	public DimensionDataStorage m_8895_() {
		return dataStorage;
	}

	public void unloadChunk(BlockPos pos) {
		unloadedChunks.add(chunk(pos));
	}

	public boolean m_46805_(BlockPos pos) {
		return !unloadedChunks.contains(chunk(pos));
	}

	private static List<Integer> chunk(BlockPos pos) {
		return List.of(pos.x() >> 4, pos.z() >> 4);
	}

	public boolean m_7967_(Entity entity) {
		return entities.add(entity);
	}
}
