// Stand-in for Forge 47.
package net.minecraftforge.fml;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
	/**
	 * Loads a mod file (a jar or a classes folder): constructs the class whose @Mod value is the
	 * modId of its META-INF/mods.toml, and registers the event subscribers of that id.
	 */
	public static Object load(Path file) throws Exception {
		Path root = Files.isDirectory(file) ? file : FileSystems.newFileSystem(file).getPath("/");
		// Only the first modId in mods.toml is used; Forge loads every mod listed.
		Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/mods.toml")));
		if (!id.find()) throw new IllegalStateException("No modId in mods.toml of " + file);
		ClassLoader loader = new URLClassLoader(new URL[] {file.toUri().toURL()}, ModLoader.class.getClassLoader());
		List<Path> classes;
		try (Stream<Path> paths = Files.walk(root)) {
			classes = paths.filter(path -> path.toString().endsWith(".class")).toList();
		}
		Object mod = null;
		for (Path path : classes) {
			String name = root.relativize(path).toString().replace('/', '.');
			Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
			Mod annotation = type.getAnnotation(Mod.class);
			if (annotation != null && annotation.value().equals(id.group(1))) mod = type.getConstructor().newInstance();
			Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
			// A subscriber without modid is skipped here; Forge binds it to its file's mod.
			if (subscriber != null && subscriber.modid().equals(id.group(1))) MinecraftForge.EVENT_BUS.register(type);
		}
		if (mod == null) throw new IllegalStateException("No @Mod class for " + id.group(1) + " in " + file);
		return mod;
	}
}
