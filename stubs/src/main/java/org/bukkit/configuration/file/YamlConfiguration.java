// Stand-in for the Bukkit API: only what the plugin calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;
import standin.Console;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			return load(r, file.getPath());
		} catch (FileNotFoundException e) {
			return new YamlConfiguration();
		} catch (Exception e) {
			Console.error("Cannot load " + file, e);
			return new YamlConfiguration();
		}
	}
	public static YamlConfiguration loadConfiguration(Reader reader) { return load(reader, "configuration"); }
	@SuppressWarnings("unchecked")
	private static YamlConfiguration load(Reader r, String what) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			Object o = norm(new Yaml().load(r));
			// A file whose top level is not a map gives an empty configuration with nothing
			// logged, unlike Bukkit, which rejects it as invalid and logs the error.
			if (o instanceof Map) c.map = (Map<String, Object>) o;
		} catch (RuntimeException e) {
			Console.error("Cannot load " + what, e);
		}
		return c;
	}
	// section keys as strings, so that dotted paths find them
	private static Object norm(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) m.put(String.valueOf(e.getKey()), norm(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object v : (List<?>) o) l.add(norm(v));
			return l;
		}
		return o;
	}
}
