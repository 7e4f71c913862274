// Stand-in for Minecraft 1.20.1.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data, each kept in the folder's file of its name. */
public class DimensionDataStorage {
	private final Path folder;
	private final Map<String, SavedData> cache = new HashMap<>();

	public DimensionDataStorage(Path folder) {
		this.folder = folder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
		return (T) cache.computeIfAbsent(name, key -> {
			Path file = folder.resolve(key + ".dat");
			if (!Files.exists(file)) return create.get();
			// Files are read with Java serialization rather than Minecraft's compressed NBT, and a
			// read failure throws here where Minecraft logs it and creates fresh data.
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
				return load.apply((CompoundTag) in.readObject());
			} catch (IOException | ClassNotFoundException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
		});
	}

	public void save() throws IOException {
		for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
			if (!entry.getValue().dirty) continue;
			Files.createDirectories(folder);
			try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(folder.resolve(entry.getKey() + ".dat")))) {
				out.writeObject(entry.getValue().m_7176_(new CompoundTag()));
			}
			entry.getValue().dirty = false;
		}
	}
}
